/*
 * Binds a SettingsFragment to its layout. It stores the email text view and two switches in the
 * fragment, and it attaches debouncing click listeners that send five buttons to their handler
 * methods. Every lookup is required, so a missing id throws during construction. unbind sets the
 * fields to null and removes the five listeners, and it may run only once.
 */
package net.ixtador.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

public class SettingsFragment_ViewBinding implements Unbinder {

    private SettingsFragment target;

    /**
     * Each of these five fields keeps one button with a click handler, so unbind can detach it;
     * the fragment stores none of these buttons itself.
     */
    private View view7f090154;
    private View view7f090156;
    private View view7f090158;
    private View view7f090153;
    private View view7f090151;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        View view;
        target.emailValue = Utils.findRequiredViewAsType(source, R.id.settings_change_email_value, "field 'emailValue'", TextView.class);
        target.autorenewOfPremiumSwitch = Utils.findRequiredViewAsType(source, R.id.settings_autorenew_of_premium_switch, "field 'autorenewOfPremiumSwitch'", SwitchCompat.class);
        target.subscriptionSwitch = Utils.findRequiredViewAsType(source, R.id.settings_subscription_switch, "field 'subscriptionSwitch'", SwitchCompat.class);
        // The variable view is reused for each button, so it must be copied into its own field
        // before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.settings_change_email_button, "method 'onChangeEmailClick'");
        view7f090154 = view;
        // The debouncing listener drops a click that arrives right after an accepted one, so a
        // quick double tap opens one screen and not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeEmailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_change_password_button, "method 'onChangePasswordClick'");
        view7f090156 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangePasswordClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_whitelisted_ip_addresses_button, "method 'onWhitelistedIpAddressesClick'");
        view7f090158 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWhitelistedIpAddressesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_cancel_current_subscription_button, "method 'onCancelCurrentSubscriptionClick'");
        view7f090153 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelCurrentSubscriptionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_about_application_button, "method 'onAboutApplicationClick'");
        view7f090151 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutApplicationClick();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailValue = null;
        target.autorenewOfPremiumSwitch = null;
        target.subscriptionSwitch = null;

        // The listeners are removed in the same order they were set, and each field is set to null
        // straight after its listener is detached.
        view7f090154.setOnClickListener(null);
        view7f090154 = null;
        view7f090156.setOnClickListener(null);
        view7f090156 = null;
        view7f090158.setOnClickListener(null);
        view7f090158 = null;
        view7f090153.setOnClickListener(null);
        view7f090153 = null;
        view7f090151.setOnClickListener(null);
        view7f090151 = null;
    }
}
