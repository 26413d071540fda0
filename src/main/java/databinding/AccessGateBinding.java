package databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of access_gate_activity.
 */
public final class AccessGateBinding {
    public final ScrollView root;
    /** The sign-in card, hidden while a forced update blocks the app. */
    public final MaterialCardView authCard;
    public final TabLayout authTabs;
    public final TextInputEditText registerNameInput;
    public final MaterialButton connectButton;
    public final TextInputEditText loginEmailInput;
    public final LinearLayout firstTabContainer;
    public final TextInputEditText registerEmailInput;
    public final TextInputEditText registerPasswordInput;
    public final TextInputEditText loginPasswordInput;
    public final MaterialButton registerButton;
    public final MaterialButton syncButton;
    public final LinearLayout secondTabContainer;
    public final TextView statusText;
    public final MaterialButton updateButton;
    public final TextView versionText;

    public AccessGateBinding(ScrollView root, MaterialCardView authCard, TabLayout authTabs, TextInputEditText registerNameInput,
            MaterialButton connectButton, TextInputEditText loginEmailInput, LinearLayout firstTabContainer,
            TextInputEditText registerEmailInput, TextInputEditText registerPasswordInput, TextInputEditText loginPasswordInput,
            MaterialButton registerButton, MaterialButton syncButton, LinearLayout secondTabContainer, TextView statusText,
            MaterialButton updateButton, TextView versionText) {
        this.root = root;
        this.authCard = authCard;
        this.authTabs = authTabs;
        this.registerNameInput = registerNameInput;
        this.connectButton = connectButton;
        this.loginEmailInput = loginEmailInput;
        this.firstTabContainer = firstTabContainer;
        this.registerEmailInput = registerEmailInput;
        this.registerPasswordInput = registerPasswordInput;
        this.loginPasswordInput = loginPasswordInput;
        this.registerButton = registerButton;
        this.syncButton = syncButton;
        this.secondTabContainer = secondTabContainer;
        this.statusText = statusText;
        this.updateButton = updateButton;
        this.versionText = versionText;
    }
}
