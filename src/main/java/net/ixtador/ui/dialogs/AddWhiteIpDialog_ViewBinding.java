/*
 * Binds the address field of AddWhiteIpDialog to its EditText under the given view, and clears it
 * again on unbind.
 */
package net.ixtador.ui.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class AddWhiteIpDialog_ViewBinding implements Unbinder {
  private AddWhiteIpDialog target;

  @UiThread
  public AddWhiteIpDialog_ViewBinding(AddWhiteIpDialog target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not an EditText.
    target.nameField = Utils.findRequiredViewAsType(source, R.id.rename_folder_name, "field 'nameField'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddWhiteIpDialog target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameField = null;
  }
}
