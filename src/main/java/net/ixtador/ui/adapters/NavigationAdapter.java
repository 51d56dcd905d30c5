/*
 * Supplies the drawer's six title rows from a fixed table and draws the row at currentItem with
 * the selected text and background colours. setCurrentItem moves the highlight and redraws the
 * list, and isLogoutButton lets the caller tell the last row apart. destroy clears the context and
 * the inflater, so getView must not run after it.
 */
package net.ixtador.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.ixtador.R;

/**
 * The drawer's entries. Positions 0-5 are FilesActivity's FRAGMENT_PROFILE..FRAGMENT_LOGOUT; the
 * current entry is highlighted. No entry is current at first, so the first click opens a screen.
 */
public class NavigationAdapter extends BaseAdapter {

    /**
     * The last index of TITLES.
     */
    private static final int LOGOUT_POSITION = 5;

    private static final int[] TITLES = {
            R.string.files_profile,
            R.string.files_my_files,
            R.string.files_downloaded,
            R.string.files_premium,
            R.string.files_settings,
            R.string.logout_dialog_logout
    };

    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    private int currentItem = -1;

    public NavigationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Integer getItem(int position) {
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the root of item_navigation must be a TextView for the cast.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_navigation, parent, false));
        boolean isCurrent = position == currentItem;
        view.setText(TITLES[position]);
        view.setTextColor(ContextCompat.getColor(context,
                isCurrent ? R.color.list_text_selected_color : R.color.list_text_color));
        // 0 is a fully transparent colour, which clears the highlight on a recycled row.
        view.setBackgroundColor(isCurrent
                ? ContextCompat.getColor(context, R.color.list_selected_color) : 0);
        return view;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        notifyDataSetChanged();
    }

    public boolean isLogoutButton(int position) {
        return position == LOGOUT_POSITION;
    }

    /**
     * Drops the activity's context; called when the activity is destroyed.
     */
    public void destroy() {
        context = null;
        inflater = null;
    }
}
