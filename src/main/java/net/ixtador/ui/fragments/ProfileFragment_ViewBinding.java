/*
 * Connects a ProfileFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it and stores it in the fragment's fields. It also wires the buy-premium button to
 * onBuyPremiumClick and copies three string resources into the fragment. Every lookup is required,
 * so the constructor throws if an id is absent or its view has another type. unbind clears the
 * view fields and the button listener, and may run only once per binding.
 */
package net.ixtador.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hookedonplay.decoviewlib.DecoView;

import net.ixtador.R;

public class ProfileFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields this binding fills; unbind sets it to null, and that null is what
     * marks the binding as already cleared.
     */
    private ProfileFragment target;

    /**
     * Separate handle on the buy-premium button, so unbind can still remove its listener after
     * target.buyPremiumButton has been set to null.
     */
    private View view7f090125;

    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        target.circleChart = Utils.findRequiredViewAsType(source, R.id.profile_circle_chart, "field 'circleChart'", DecoView.class);
        target.storageUsed = Utils.findRequiredViewAsType(source, R.id.profile_storage_used, "field 'storageUsed'", TextView.class);
        target.storageTotal = Utils.findRequiredViewAsType(source, R.id.profile_storage_available, "field 'storageTotal'", TextView.class);
        target.bandwidthChart = Utils.findRequiredViewAsType(source, R.id.profile_bandwidth_chart, "field 'bandwidthChart'", ProgressBar.class);
        target.bandwidth = Utils.findRequiredViewAsType(source, R.id.profile_bandwidth_available, "field 'bandwidth'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'email'", TextView.class);
        target.accountType = Utils.findRequiredViewAsType(source, R.id.profile_account_type, "field 'accountType'", TextView.class);
        target.premiumTill = Utils.findRequiredViewAsType(source, R.id.profile_premium_till, "field 'premiumTill'", TextView.class);
        // The view serves both a field and a click method, so it is first found untyped for the
        // listener and then cast for the field; the description string names both for the error
        // message.
        view = Utils.findRequiredView(source, R.id.profile_buy_premium, "field 'buyPremiumButton' and method 'onBuyPremiumClick'");
        target.buyPremiumButton = Utils.castView(view, R.id.profile_buy_premium, "field 'buyPremiumButton'", Button.class);
        view7f090125 = view;
        // A debouncing listener ignores a click that arrives straight after an accepted one, so a
        // double tap runs onBuyPremiumClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyPremiumClick();
            }
        });

        // The strings come from the source view's context and are not view references, so unbind
        // leaves them in place.
        Resources res = source.getContext().getResources();
        target.premium = res.getString(R.string.files_account_type_premium);
        target.free = res.getString(R.string.files_account_type_free);
        target.infinity = res.getString(R.string.profile_infinity_symbol);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleChart = null;
        target.storageUsed = null;
        target.storageTotal = null;
        target.bandwidthChart = null;
        target.bandwidth = null;
        target.email = null;
        target.accountType = null;
        target.premiumTill = null;
        target.buyPremiumButton = null;

        // The saved reference is used here because the fragment's own button field was already set
        // to null a few lines above.
        view7f090125.setOnClickListener(null);
        view7f090125 = null;
    }
}
