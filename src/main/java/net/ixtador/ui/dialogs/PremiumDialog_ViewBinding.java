/*
 * Connects a PremiumDialog to its inflated layout. The constructor finds the four text views and
 * the purchase button in the given root view, writes them into the dialog's fields, routes button
 * clicks to onPurchaseClick and loads two strings from resources. unbind reverses the view part
 * and may be called only once.
 */
package net.ixtador.ui.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

public class PremiumDialog_ViewBinding implements Unbinder
{
    private PremiumDialog target;

    private View purchaseButton;

    /**
     * Each required lookup fails with an exception if the id is missing from the layout or has the
     * wrong type; the quoted text names the field or method for that message.
     */
    public PremiumDialog_ViewBinding(final PremiumDialog target, View source)
    {
        this.target = target;

        target.days = Utils.findRequiredViewAsType(source, R.id.dialog_days, "field 'days'", TextView.class);
        target.bandwidth = Utils.findRequiredViewAsType(source, R.id.dialog_bandwidth, "field 'bandwidth'", TextView.class);
        target.storage = Utils.findRequiredViewAsType(source, R.id.dialog_storage, "field 'storage'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.dialog_amount, "field 'amount'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.dialog_purchase_button, "method 'onPurchaseClick'");
        purchaseButton = view;
        // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a
        // double tap does not send two purchase requests.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onPurchaseClick();
            }
        });

        // The strings come from the layout's context, so they follow that context's locale and
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.tbString = res.getString(R.string.premium_tb);
        target.unlimitedString = res.getString(R.string.premium_unlimited);
    }

    @Override
    public void unbind()
    {
        PremiumDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes any second unbind call hit the exception above.
        this.target = null;

        target.days = null;
        target.bandwidth = null;
        target.storage = null;
        target.amount = null;

        // Removing the listener stops the button from holding a reference to the dialog; the
        // string fields are left as they are.
        purchaseButton.setOnClickListener(null);
        purchaseButton = null;
    }
}
