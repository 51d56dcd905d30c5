/*
 * Binds ServerErrorDialog's error label from the given root view and releases it in unbind, which
 * may run only once.
 */
package net.ixtador.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class ServerErrorDialog_ViewBinding implements Unbinder
{
    private ServerErrorDialog target;

    public ServerErrorDialog_ViewBinding(ServerErrorDialog target, View source)
    {
        this.target = target;

        // Fails with an exception when the layout has no such TextView.
        target.errorMessageLabel = Utils.findRequiredViewAsType(source, R.id.dialog_error_message, "field 'errorMessageLabel'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ServerErrorDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // With target cleared, a repeated unbind reaches the exception above.
        this.target = null;

        target.errorMessageLabel = null;
    }
}
