/*
 * Fills a MyFilesAdapter row holder's view fields from the row view in its constructor, and clears
 * them in unbind, which also drops its own reference to the holder.
 */
package net.ixtador.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Attaches the row's views to the holder. findRequiredView throws if an id is absent from
 * item_my_files, so the ids here must match the layout.
 */
public class MyFilesAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private MyFilesAdapter.ViewHolderItem target;

  public MyFilesAdapter$ViewHolderItem_ViewBinding(MyFilesAdapter.ViewHolderItem target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.my_files_item_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_files_item_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.my_files_item_description, "field 'description'", TextView.class);
    // popupButton is taken as a plain View, so no type is checked for it as it is for the other
    // three fields.
    target.popupButton = Utils.findRequiredView(source, R.id.my_files_item_popup_button, "field 'popupButton'");
  }

  @Override
  public void unbind() {
    MyFilesAdapter.ViewHolderItem target = this.target;
    // A null target marks the binding as cleared, so a second unbind call throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.description = null;
    target.popupButton = null;
  }
}
