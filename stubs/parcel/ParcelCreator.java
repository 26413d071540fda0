// Stand-in for the Parcelable.Creator of the inlined activity-result classes (kind 7 ActivityResult, 8 IntentSenderRequest).
package parcel;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import launcher.ActivityResult;
import launcher.IntentSenderRequest;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        if (kind == 7) {
            int resultCode = source.readInt();
            return new ActivityResult(source.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(source), resultCode);
        }
        // Any kind other than 7 is read as an IntentSenderRequest here, whereas androidx gives
        // ActivityResult and IntentSenderRequest separate creators.
        return new IntentSenderRequest(source.readParcelable(IntentSender.class.getClassLoader()),
                source.readParcelable(Intent.class.getClassLoader()), source.readInt(), source.readInt());
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 7 ? new ActivityResult[size] : new IntentSenderRequest[size];
    }
}
