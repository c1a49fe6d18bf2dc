package app.dialogs;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/** GeoLatLonPicker's saved view state: the degree and the minute. */
public final class SavedState extends View.BaseSavedState {
    public final int degree;
    public final int minute;

    public SavedState(Parcelable superState, int degree, int minute) {
        super(superState);
        this.degree = degree;
        this.minute = minute;
    }

    SavedState(Parcel in) {
        super(in);
        degree = in.readInt();
        minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(degree);
        out.writeInt(minute);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
