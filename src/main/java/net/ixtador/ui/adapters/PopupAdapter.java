package net.ixtador.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ixtador.R;

/**
 * Rows of the toolbar popups. The row order of each type is the one FilesActivity's popup click
 * handler expects: 1 - add, 2 - folder actions, 3 - multiselect actions, 4 - root folder actions.
 */
public class PopupAdapter extends BaseAdapter {

    private static final int[][] TITLES = {
            {},
            {R.string.popup_upload_from_device, R.string.popup_upload_from_camera, R.string.create_folder_title},
            {R.string.popup_sort, R.string.popup_share_folder_link, R.string.popup_refresh},
            {R.string.action_move, R.string.action_download, R.string.action_share_link, R.string.action_delete},
            {R.string.popup_sort, R.string.popup_refresh}
    };

    private LayoutInflater inflater;
    private final int[] titles;

    private PopupAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
        titles = TITLES[type];
    }

    public static PopupAdapter getInstance(Context context, int type) {
        return new PopupAdapter(context, type);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Integer getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_popup, parent, false));
        view.setText(titles[position]);
        return view;
    }

    /**
     * Drops the activity's context; called when the activity is destroyed.
     */
    public void destroy() {
        inflater = null;
    }
}
