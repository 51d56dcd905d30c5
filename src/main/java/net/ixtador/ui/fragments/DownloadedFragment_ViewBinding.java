/*
 * Fills DownloadedFragment's list and emptyText from the fragment's view, throwing if either id is
 * missing or has the wrong type. unbind nulls both fields.
 */
package net.ixtador.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class DownloadedFragment_ViewBinding implements Unbinder {

    /**
     * Null once unbind has run; a second unbind then throws.
     */
    private DownloadedFragment target;

    public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.downloaded_list, "field 'list'", ListView.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.downloaded_empty_text, "field 'emptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadedFragment target = this.target;
        // A second unbind() throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.emptyText = null;
    }
}
