/*
 * Wires the views of one premium tariff row to the holder's fields and clears them again later.
 * The constructor looks up six views by id under the row's root view and stores them on the
 * holder. unbind nulls the same fields and forgets the holder.
 */
package net.ixtador.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class PremiumAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private PremiumAdapter.ViewHolderItem target;

  public PremiumAdapter$ViewHolderItem_ViewBinding(PremiumAdapter.ViewHolderItem target,
      View source) {
    this.target = target;

    // Each required lookup throws if the row layout lacks the id, so the layout must contain every
    // id used here. The typed lookups also fail when the view found is not a TextView.
    target.mainArea = Utils.findRequiredView(source, R.id.premium_item_main_area, "field 'mainArea'");
    target.days = Utils.findRequiredViewAsType(source, R.id.premium_item_days, "field 'days'", TextView.class);
    target.bandwidth = Utils.findRequiredViewAsType(source, R.id.premium_item_bandwidth, "field 'bandwidth'", TextView.class);
    target.storage = Utils.findRequiredViewAsType(source, R.id.premium_item_storage, "field 'storage'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.premium_item_amount, "field 'amount'", TextView.class);
    target.subscriptionNote = Utils.findRequiredView(source, R.id.premium_item_subscription_note, "field 'subscriptionNote'");
  }

  @Override
  public void unbind() {
    PremiumAdapter.ViewHolderItem target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainArea = null;
    target.days = null;
    target.bandwidth = null;
    target.storage = null;
    target.amount = null;
    target.subscriptionNote = null;
  }
}
