/*
 * Opens the update download address when a dialog button is clicked, preferring downloadUrl and
 * falling back to defaultDownloadUrl.
 */
package access.gate;

import android.content.DialogInterface;

import com.zalveren.apkmonitoreoconexion.AccessGateActivity;

import kotlin.text.StringsKt;

import model.UpdateInfo;

public final class UpdateInfoClickListener implements DialogInterface.OnClickListener {
    public final UpdateInfo updateInfo;
    public final AccessGateActivity activity;

    public UpdateInfoClickListener(UpdateInfo updateInfo, AccessGateActivity activity) {
        this.updateInfo = updateInfo;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        UpdateInfo updateInfo = this.updateInfo;
        AccessGateActivity activity = this.activity;
        String url = updateInfo.downloadUrl;
        // Falls back when downloadUrl is blank; if both addresses are blank, nothing opens. The
        // button index n is not consulted.
        if (StringsKt.isBlank(url)) {
            url = updateInfo.defaultDownloadUrl;
        }
        if (!StringsKt.isBlank(url)) {
            activity.openUrl(url);
        }
    }
}
