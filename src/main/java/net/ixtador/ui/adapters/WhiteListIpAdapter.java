/*
 * Lists allowed IP addresses as RecyclerView rows, each with a delete icon. onBindViewHolder puts
 * the address text in the row and sends a tap on the icon to the OnItemEventListener, along with
 * that row's item. setData swaps the whole list and redraws every row.
 */
package net.ixtador.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.ixtador.R;
import net.ixtador.server.models.WhiteIpListObject;

public class WhiteListIpAdapter extends RecyclerView.Adapter<WhiteListIpAdapter.ViewHolderItem> {
    private Context context;
    private List<WhiteIpListObject.Ip> data;
    private LayoutInflater layoutInflater;
    private OnItemEventListener onItemEventListener;

    public WhiteListIpAdapter(Context context, List<WhiteIpListObject.Ip> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderItem(layoutInflater.inflate(R.layout.item_white_list_ip, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        WhiteIpListObject.Ip item = data.get(position);
        // With no listener set, delete taps do nothing. The item passed on is the one bound now,
        // not whatever that position holds later.
        holder.delete.setOnClickListener(v -> {
            if (onItemEventListener != null) {
                onItemEventListener.onDeleteClick(item);
            }
        });
        holder.title.setText(item.getIp());
    }

    /**
     * The raw List is stored directly, and notifyDataSetChanged rebinds every visible row rather
     * than animating single changes.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal every row below it takes a new id.
        return position;
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.white_list_item_delete)
        ImageView delete;
        @BindView(R.id.white_list_item_title)
        TextView title;

        public ViewHolderItem(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public interface OnItemEventListener {
        void onDeleteClick(WhiteIpListObject.Ip item);
    }
}
