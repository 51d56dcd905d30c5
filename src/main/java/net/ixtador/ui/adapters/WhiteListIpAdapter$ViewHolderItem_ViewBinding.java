/*
 * Looks up the title text and the delete icon of one allowed-IP row under the row's root view and
 * stores them on the holder; unbind clears both fields.
 */
package net.ixtador.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class WhiteListIpAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private WhiteListIpAdapter.ViewHolderItem target;

  public WhiteListIpAdapter$ViewHolderItem_ViewBinding(WhiteListIpAdapter.ViewHolderItem target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type.
    target.title = Utils.findRequiredViewAsType(source, R.id.white_list_item_title, "field 'title'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.white_list_item_delete, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    WhiteListIpAdapter.ViewHolderItem target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.delete = null;
  }
}
