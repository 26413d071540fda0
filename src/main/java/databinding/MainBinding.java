package databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of activity_main.
 */
public final class MainBinding {
    public final ScrollView root;
    public final TextInputEditText labelInput;
    public final MaterialButton clearLogButton;
    public final TextView statusText;
    public final TextInputEditText deviceNameInput;
    public final TextInputEditText targetInput;
    public final TextInputEditText intervalInput;
    public final TextView lastUpdateText;
    public final TextView detailText;
    public final TextView targetCheckedText;
    public final TextView logText;
    public final TextView networkText;
    public final MaterialButton batteryButton;
    public final TextView monitorStateText;
    public final MaterialButton saveButton;
    public final TextView targetText;
    public final View firstIndicator;
    public final View thirdIndicator;
    public final View secondIndicator;
    public final MaterialButton startButton;
    public final MaterialButton stopButton;
    public final TextView eventCountText;

    public MainBinding(ScrollView root, TextInputEditText labelInput, MaterialButton clearLogButton, TextView statusText,
            TextInputEditText deviceNameInput, TextInputEditText targetInput, TextInputEditText intervalInput,
            TextView lastUpdateText, TextView detailText, TextView targetCheckedText, TextView logText, TextView
            networkText, MaterialButton batteryButton, TextView monitorStateText, MaterialButton saveButton,
            TextView targetText, View firstIndicator, View thirdIndicator, View secondIndicator, MaterialButton
            startButton, MaterialButton stopButton, TextView eventCountText) {
        this.root = root;
        this.labelInput = labelInput;
        this.clearLogButton = clearLogButton;
        this.statusText = statusText;
        this.deviceNameInput = deviceNameInput;
        this.targetInput = targetInput;
        this.intervalInput = intervalInput;
        this.lastUpdateText = lastUpdateText;
        this.detailText = detailText;
        this.targetCheckedText = targetCheckedText;
        this.logText = logText;
        this.networkText = networkText;
        this.batteryButton = batteryButton;
        this.monitorStateText = monitorStateText;
        this.saveButton = saveButton;
        this.targetText = targetText;
        this.firstIndicator = firstIndicator;
        this.thirdIndicator = thirdIndicator;
        this.secondIndicator = secondIndicator;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.eventCountText = eventCountText;
    }
}
