/*
 * Parcelable holder for an activity result code and an optional Intent, with a readable toString
 * and a parcel layout that records whether the Intent is present.
 */
package launcher;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new parcel.ParcelCreator(7);
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent data, int resultCode) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        int i = this.resultCode;
        // Maps -1 to "RESULT_OK" and 0 to "RESULT_CANCELED", and prints any other code as its
        // number; for example, 5 becomes "5".
        String string = i != -1 ? i != 0 ? String.valueOf(i) : "RESULT_CANCELED" : "RESULT_OK";
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        sb.append(string);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.resultCode);
        Intent intent = this.data;
        // Writes a 1 or 0 presence flag before the Intent, so a reader knows whether to read one.
        // A null Intent writes only the 0.
        dest.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }
    }
}
