/*
 * A compound view for entering one angle as degrees, minutes and seconds, plus a hemisphere
 * toggle, for either latitude or longitude. The stored values live in currentDegree,
 * currentMinute, currentSecond and isNorth. Each setter writes its field, pushes the value to its
 * NumberPicker and calls the listener. isLatView switches the degree range between 0..89 and
 * 0..179 and selects which pair of labels the button shows. Saved state covers degrees, minutes,
 * seconds and isNorth, and it is restored through the same setters, so the listener fires again on
 * restore.
 */
package com.selverel.moonwallpaper.dialogs;

import listeners.ButtonClickListener;

import listeners.DefaultLatLonListener;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.selverel.moonwallpaper.R;

import app.dialogs.ZeroPadFormatter;
import app.dialogs.ValueChangedListener;
import app.dialogs.LatLonChangeListener;
import app.dialogs.SavedState;

public class GeoLatLonPicker extends FrameLayout {

    /**
     * Static, so every picker starts with this same listener instance until
     * setOnLatLonChangedListener replaces it.
     */
    public static final DefaultLatLonListener defaultListener = new DefaultLatLonListener(15);
    /**
     * Shared by the minute and second pickers, and used by the degree picker only in the latitude
     * view.
     */
    public static final ZeroPadFormatter zeroPadFormatter = new ZeroPadFormatter();

    public final Button hemisphereButton;
    public final NumberPicker degreePicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;
    public final String eastLongString;
    public final String eastShortString;
    public final String northLongString;
    public final String northShortString;
    public final String southLongString;
    public final String southShortString;
    public final String westLongString;
    public final String westShortString;
    public int currentDegree;
    public int currentMinute;
    public int currentSecond;
    // True while the degree picker shows latitude (0..89), false for longitude (0..179)
    public Boolean isLatView;
    /**
     * True selects the north label in the latitude view and the east label in the longitude view,
     * as refreshDisplay shows.
     */
    public boolean isNorth;
    public LatLonChangeListener listener;

    public GeoLatLonPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        currentDegree = 0;
        currentMinute = 0;
        currentSecond = 0;
        // Must be set before configureDegreePicker runs, since that method reads it to pick the
        // range.
        isLatView = true;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558469, this, true);

        degreePicker = findViewById(R.id.degree_picker);
        degreePicker.setOnValueChangedListener(new ValueChangedListener(this, 0));

        minutePicker = findViewById(R.id.minute_picker);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(zeroPadFormatter);
        minutePicker.setOnValueChangedListener(new ValueChangedListener(this, 1));

        secondPicker = findViewById(R.id.second_picker);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setFormatter(zeroPadFormatter);
        secondPicker.setOnValueChangedListener(new ValueChangedListener(this, 2));

        hemisphereButton = findViewById(R.id.toggle_button);

        // Sets the degree range before setCurrentDegree pushes a value into the degree picker.
        configureDegreePicker();
        // Must come before the setters below, because each of them calls listener and would throw
        // if it were still null.
        setOnLatLonChangedListener(defaultListener);
        setCurrentDegree(0);
        setCurrentMinute(0);
        setCurrentSecond(0);
        // Assigned after the setters, so the refreshDisplay they triggered ran with isNorth still
        // false and before the label strings were loaded.
        isNorth = true;

        eastShortString = getContext().getString(2131886180);
        westShortString = getContext().getString(2131886487);
        northShortString = getContext().getString(2131886391);
        southShortString = getContext().getString(2131886466);

        eastLongString = getContext().getString(2131886179);
        westLongString = getContext().getString(2131886486);
        northLongString = getContext().getString(2131886390);
        southLongString = getContext().getString(2131886465);

        // Sets the button label again because the earlier refreshDisplay call ran before the
        // strings existed.
        if (isLatView) {
            hemisphereButton.setText(isNorth ? northShortString : southShortString);
        } else {
            hemisphereButton.setText(isNorth ? eastShortString : westShortString);
        }

        hemisphereButton.setOnClickListener(new ButtonClickListener(8, this));

        // Passes a disabled state that was set on this layout down to the child pickers and the
        // button.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * Latitude uses 0..89 with the shared formatter; longitude uses 0..179 with the formatter
     * cleared.
     */
    public final void configureDegreePicker() {
        if (isLatView) {
            degreePicker.setMinValue(0);
            degreePicker.setMaxValue(89);
            degreePicker.setFormatter(zeroPadFormatter);
        } else {
            degreePicker.setMinValue(0);
            degreePicker.setMaxValue(179);
            degreePicker.setFormatter(null);
        }
    }

    public final void notifyListener() {
        listener.onLatLonChanged(this);
    }

    /**
     * Pushes only the degree and the hemisphere label; the minute and second pickers are updated
     * by their own setters.
     */
    public final void refreshDisplay() {
        degreePicker.setValue(currentDegree);

        if (isLatView) {
            hemisphereButton.setText(isNorth ? northShortString : southShortString);
        } else {
            hemisphereButton.setText(isNorth ? eastShortString : westShortString);
        }

        notifyListener();
    }

    @Override
    public int getBaseline() {
        return this.degreePicker.getBaseline();
    }

    public Integer getCurrentDegree() {
        return currentDegree;
    }

    /**
     * Reads the picker rather than currentDegree, so the two can differ, for example after a
     * switch to latitude while the stored degree is 120.
     */
    public Integer getCurrentDisplayedDegree() {
        return degreePicker.getValue();
    }

    public Integer getCurrentMinute() {
        return currentMinute;
    }

    public Integer getCurrentSeconds() {
        return currentSecond;
    }

    public String getEastLongString() {
        return this.eastLongString;
    }

    public String getNorthLongString() {
        return this.northLongString;
    }

    public String getSouthLongString() {
        return this.southLongString;
    }

    public String getWestLongString() {
        return this.westLongString;
    }

    /**
     * Restores through the setters, so the listener fires three times, or four if setNorthEast
     * changes the hemisphere.
     */
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state built by onSaveInstanceState
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCurrentDegree(savedState.degree);
        setCurrentMinute(savedState.minute);
        setCurrentSecond(savedState.second);
        setNorthEast(savedState.north);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // isLatView and the listener are not saved, so a restored view keeps whatever view mode it
        // already has.
        return new SavedState(super.onSaveInstanceState(), currentDegree, currentMinute, currentSecond, isNorth);
    }

    /**
     * There is no range check: currentDegree keeps the given value while the picker applies its
     * own limits.
     */
    public void setCurrentDegree(Integer degree) {
        currentDegree = degree;
        refreshDisplay();
    }

    public void setCurrentMinute(Integer minute) {
        currentMinute = minute;
        minutePicker.setValue(currentMinute);
        listener.onLatLonChanged(this);
    }

    public void setCurrentSecond(Integer second) {
        currentSecond = second;
        secondPicker.setValue(currentSecond);
        listener.onLatLonChanged(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        secondPicker.setEnabled(enabled);
        degreePicker.setEnabled(enabled);
        hemisphereButton.setEnabled(enabled);
    }

    /**
     * Acts only on a real change. It resets the range first so that refreshDisplay writes the
     * stored degree into the new range and relabels the button.
     */
    public void setIsLatView(Boolean isLat) {
        if (this.isLatView != isLat) {
            this.isLatView = isLat;
            configureDegreePicker();
            refreshDisplay();
        }
    }

    /**
     * Does nothing when the value is unchanged, so the listener is not called again for the same
     * hemisphere.
     */
    public void setNorthEast(boolean isNorth) {
        if (this.isNorth != isNorth) {
            this.isNorth = isNorth;
            refreshDisplay();
        }
    }

    /**
     * A null listener makes the next setter or refreshDisplay throw when it notifies.
     */
    public void setOnLatLonChangedListener(LatLonChangeListener listener) {
        this.listener = listener;
    }
}
