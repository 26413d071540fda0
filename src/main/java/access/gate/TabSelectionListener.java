/*
 * Switches the access gate screen between two containers when a tab is selected. The first tab
 * shows the first container and hides the second, and the second tab does the opposite. Unselect
 * and reselect events only check their argument and change nothing. Selecting tab 0 or 1 throws if
 * the activity's binding is not yet assigned.
 */
package access.gate;

import android.view.View;

import com.zalveren.apkmonitoreoconexion.AccessGateActivity;

import databinding.AccessGateBinding;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final AccessGateActivity activity;

    public TabSelectionListener(AccessGateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Only the non-null check runs, so reselecting a tab leaves the views as they are.
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Delegates to onTabReselected, so an unselected tab also gets just the null check.
        onTabReselected(tab);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        int position = tab.getPosition();
        AccessGateActivity activity = this.activity;
        // Position 0 shows the first container and position 1 the second. Any other position
        // changes nothing.
        if (position != 0) {
            if (position == 1) {
                AccessGateBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // GONE rather than INVISIBLE lets the shown container take the layout space freed
                // by the hidden one.
                binding.firstTabContainer.setVisibility(View.GONE);
                AccessGateBinding binding1 = activity.binding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding1.secondTabContainer.setVisibility(View.VISIBLE);
            }
        } else {
            AccessGateBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Both containers are set on every selection, so exactly one of them is visible
            // afterwards.
            binding.firstTabContainer.setVisibility(View.VISIBLE);
            AccessGateBinding binding1 = activity.binding;
            if (binding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding1.secondTabContainer.setVisibility(View.GONE);
        }
    }
}
