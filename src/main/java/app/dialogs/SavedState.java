/*
 * Packs four picker values into a Parcel after the parent view state and unpacks them on restore.
 * writeToParcel writes the super state, then degree, minute, second and the hemisphere as 1 or 0,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package app.dialogs;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/** GeoLatLonPicker's saved view state: the degree, the minute, the second and the hemisphere. */
public final class SavedState extends View.BaseSavedState {
    public final int degree;
    public final int minute;
    public final int second;
    public final boolean north;

    public SavedState(Parcelable superState, int degree, int minute, int second, boolean north) {
        super(superState);
        this.degree = degree;
        this.minute = minute;
        this.second = second;
        this.north = north;
    }

    SavedState(Parcel in) {
        super(in);
        degree = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        // Any nonzero int reads as north, so the 1 written below restores true.
        north = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Keep this order in step with the Parcel constructor, or values land in the wrong fields.
        out.writeInt(degree);
        out.writeInt(minute);
        out.writeInt(second);
        out.writeInt(north ? 1 : 0);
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
