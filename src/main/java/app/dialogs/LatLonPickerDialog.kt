/*
 * Shows a degree, minute and second picker in an AlertDialog for one coordinate and, when OK is
 * pressed, writes the chosen value into the LocationDialog held by the callback. The init block
 * inflates the layout and fills the GeoLatLonPicker. It also registers this dialog as the picker's
 * change listener, so changes the picker reports go through onLatLonChanged into updateTitle,
 * which rebuilds the title text. onClick turns the picker's values into a signed decimal, and the
 * save and restore pair carries the picker values across recreation.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.selverel.moonwallpaper.R
import com.selverel.moonwallpaper.dialogs.GeoLatLonPicker
import astro.DmsConverter
import geo.CoordinateFormatter
import java.util.Locale

/**
 * isLatitude chooses the title wording and the picker mode, while callback.kind decides in onClick
 * which fragment field is written; the caller sets the two separately.
 */
class LatLonPickerDialog(
    context: Context?,
    val callback: LocationResultCallback?,
    degree: Int,
    minute: Int,
    second: Int,
    val isLatitude: Boolean,
    northEast: Boolean
) :
    AlertDialog(context), DialogInterface.OnClickListener,
    LatLonChangeListener {
    /**
     * Assigned once in init after the layout is inflated; onClick, updateTitle and the save and
     * restore pair all read the coordinate through it.
     */
    val picker: GeoLatLonPicker
    /**
     * The parameter shadows the field, so the values come from the picker that reported the
     * change; the title shows the displayed degree rather than getCurrentDegree.
     */
    override fun onLatLonChanged(picker: GeoLatLonPicker) {
        val d: Int = picker.getCurrentDisplayedDegree()
        val m: Int = picker.getCurrentMinute()
        val s: Int = picker.getCurrentSeconds()
        val northEast: Boolean = picker.isNorth
        updateTitle(d, m, s, isLatitude, northEast)
    }

    /**
     * The picker supplies only the hemisphere words. Latitude pads the degree to two columns and
     * longitude to three, minutes and seconds are zero-padded to two digits, and Locale.US keeps
     * the digits ASCII. Example: latitude 5, 3, 7 with northEast true gives the latitude label,
     * then " 5°03'07''", then the picker's north string.
     */
    fun updateTitle(
        currentDegree: Int,
        currentMinute: Int,
        currentSecond: Int,
        isLatitude: Boolean,
        northEast: Boolean
    ) {
        var latLon: String?
        var degStr: String
        var side: String
        if (isLatitude) {
            latLon = getContext().getString(
                R.string.latitude
            )
            degStr = String.format(Locale.US, "%2d", currentDegree)
            side = if (northEast) picker.getNorthLongString() else picker.getSouthLongString()
        } else {
            latLon = getContext().getString(
                R.string.longitude
            )
            degStr = String.format(Locale.US, "%3d", currentDegree)
            side = if (northEast) picker.getEastLongString() else picker.getWestLongString()
        }
        setTitle(
            latLon + ' ' +
                    degStr + "°" +
                    String.format(Locale.US, "%02d", currentMinute) + "'" +
                    String.format(Locale.US, "%02d", currentSecond) + "''" +
                    ' ' + side
        )
    }

    /**
     * Registered only for the positive button in init, so it runs when OK is pressed; with a null
     * callback nothing is stored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (callback != null) {
            // Clearing focus first makes a field that is still being edited lose focus before its
            // value is read.
            picker.clearFocus()
            val d: Int = picker.getCurrentDegree()
            val m: Int = picker.getCurrentMinute()
            val s: Int = picker.getCurrentSeconds()
            val northEast: Boolean = picker.isNorth
            // Kind 0 fills the fragment's latitude fields; any other kind fills the longitude
            // fields.
            when (callback.kind) {
                0 -> {
                    var decimal = DmsConverter.toDecimal(d, m, s.toDouble())
                    // A false hemisphere flag makes the decimal negative; latitudeVal gets the
                    // same signed value narrowed from double to float, and latitudeValid marks it
                    // as set.
                    if (!northEast) {
                        decimal *= -1.0
                    }
                    val fragment: LocationDialog = callback.fragment
                    fragment.latitudeValid = true
                    fragment.latitudeVal = decimal.toFloat()
                    val tv: TextView = fragment.tvLatitude
                    tv.setTextColor(Color.CYAN)
                    tv.setText(CoordinateFormatter.format(fragment.context, decimal, true))
                }

                else -> {
                    var decimal = DmsConverter.toDecimal(d, m, s.toDouble())
                    // isNorth also serves as the east flag for longitude, so false yields a
                    // western, negative value.
                    if (!northEast) {
                        decimal = -decimal
                    }
                    val fragment: LocationDialog = callback.fragment
                    fragment.longitudeValid = true
                    fragment.longitudeVal = decimal.toFloat()
                    val tv: TextView = fragment.tvLongitude
                    tv.setTextColor(Color.CYAN)
                    tv.setText(CoordinateFormatter.format(fragment.context, decimal, false))
                }
            }
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState and re-attaches this dialog as listener before
     * refreshing the title. The hemisphere is not among the saved keys: super restores it with the
     * picker's own view state.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val degree = savedInstanceState.getInt("degree")
        val minute = savedInstanceState.getInt("minute")
        val seconds = savedInstanceState.getInt("seconds")
        val isLat = savedInstanceState.getBoolean("isLat")
        picker.setCurrentDegree(degree)
        picker.setCurrentMinute(minute)
        picker.setCurrentSecond(seconds)
        picker.setIsLatView(isLat)
        picker.setOnLatLonChangedListener(this)
        val d: Int = picker.getCurrentDisplayedDegree()
        val m: Int = picker.getCurrentMinute()
        val s: Int = picker.getCurrentSeconds()
        val northEast: Boolean = picker.isNorth
        // The title uses the constructor's isLatitude, not the restored isLat key.
        updateTitle(d, m, s, isLatitude, northEast)
    }

    /**
     * Stores getCurrentDegree, not the displayed degree used for the title, so restore puts back
     * the value onClick would read.
     */
    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt("degree", picker.getCurrentDegree())
        state.putInt("minute", picker.getCurrentMinute())
        state.putInt("seconds", picker.getCurrentSeconds())
        state.putBoolean("isLat", picker.isLatView)
        return state
    }

    init {
        // Requested before any content is set; the negative button gets a null listener, so
        // pressing it only closes the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setButton(DialogInterface.BUTTON_POSITIVE, context!!.getText(android.R.string.ok), this)
        setButton(
            DialogInterface.BUTTON_NEGATIVE, context
                .getText(android.R.string.cancel), null as DialogInterface.OnClickListener?
        )
        val inflater: LayoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.geo_lat_lon_picker, null)
        setView(layout)
        // The lookup must find the picker within the inflated layout, because the field is
        // non-null.
        picker = layout
            .findViewById<GeoLatLonPicker>(R.id.geoLatLonPicker)
        picker.setCurrentDegree(degree)
        picker.setCurrentMinute(minute)
        picker.setCurrentSecond(second)
        picker.setIsLatView(isLatitude)
        // These values are set before the listener is registered, so they do not reach
        // onLatLonChanged; the title is instead built once by hand below.
        picker.setNorthEast(northEast)
        picker.setOnLatLonChangedListener(this)
        val d: Int = picker.getCurrentDisplayedDegree()
        val m: Int = picker.getCurrentMinute()
        val s: Int = picker.getCurrentSeconds()
        val isNorth: Boolean = picker.isNorth
        updateTitle(d, m, s, isLatitude, isNorth)
    }
}
