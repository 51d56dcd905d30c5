/*
 * Fills RenameDialog's name field from the given root view in the constructor and clears it in
 * unbind, which throws if it is called a second time.
 */
package net.ixtador.ui.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class RenameDialog_ViewBinding implements Unbinder
{

    private RenameDialog target;

    public RenameDialog_ViewBinding(RenameDialog target, View source)
    {
        this.target = target;

        // Fails with an exception if the layout lacks this id or if the view is not an EditText.
        target.nameField = Utils.findRequiredViewAsType(source, R.id.rename_folder_name, "field 'nameField'", EditText.class);
    }

    @Override
    public void unbind()
    {
        RenameDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.nameField = null;
    }
}
