package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class AppUtils {
    public static View findView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /**
     * The gate's own private preferences file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("access_gate", Context.MODE_PRIVATE);
    }
}
