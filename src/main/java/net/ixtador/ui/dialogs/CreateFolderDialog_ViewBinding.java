/*
 * Binds the folder-name EditText of CreateFolderDialog under the given view, and nulls it on
 * unbind.
 */
package net.ixtador.ui.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class CreateFolderDialog_ViewBinding implements Unbinder {
  private CreateFolderDialog target;

  @UiThread
  public CreateFolderDialog_ViewBinding(CreateFolderDialog target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view is not an EditText.
    target.nameField = Utils.findRequiredViewAsType(source, R.id.create_folder_name, "field 'nameField'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFolderDialog target = this.target;
    // Calling unbind again throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameField = null;
  }
}
