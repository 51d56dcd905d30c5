/*
 * Puts the RecyclerView from the fragment's view into its listView field when constructed, and
 * unbind sets that field and the held fragment reference back to null.
 */
package net.ixtador.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Binds WhiteListIpsFragment's list. white_ip_list is required, and binding throws if the layout
 * lacks it.
 */
public class WhiteListIpsFragment_ViewBinding implements Unbinder {

    private WhiteListIpsFragment target;

    public WhiteListIpsFragment_ViewBinding(WhiteListIpsFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.white_ip_list, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WhiteListIpsFragment target = this.target;
        // A second unbind finds target null and throws, so each binding is undone exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
