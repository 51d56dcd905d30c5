/*
 * Shows one folder's models as rows in a RecyclerView and keeps a multi-select selection beside
 * them. onBindViewHolder fills each row and attaches the tap, long-press and menu-button
 * listeners, which report to the OnItemEventListener. In multi-select mode, taps go to
 * toggleSelection instead; it changes the selection, redraws the row and reports either the new
 * count or that nothing is left selected. setMultiSelect switches the mode, and
 * getMultiSelectItemsAsList turns the selection into presenter items. setOnItemEventListener must
 * be called before the first tap, since every touch path reaches the listener.
 */
package net.ixtador.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.ixtador.R;
import net.ixtador.database.models.BaseModel;
import net.ixtador.database.models.File;
import net.ixtador.database.models.Folder;
import net.ixtador.ui.presenters.MyFilesPresenter;
import net.ixtador.utils.FFUtils;

/**
 * Lists the folders and files of one folder. A tap opens an item, the row's menu button asks for
 * its actions, and a long press starts multi-select, where taps toggle the selection.
 */
public class MyFilesAdapter extends RecyclerView.Adapter<MyFilesAdapter.ViewHolderItem> {
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Membership is decided by the models' equals, through contains and remove.
     */
    private final List<BaseModel> selectedItems = new ArrayList<>();
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<? extends BaseModel> data;
    private OnItemEventListener onItemEventListener;
    private boolean isMultiSelect;

    public MyFilesAdapter(Context context, List<? extends BaseModel> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderItem(layoutInflater.inflate(R.layout.item_my_files, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        // Any item that is not a File is cast to Folder in the else branch.
        BaseModel item = data.get(position);
        if (item instanceof File) {
            holder.icon.setImageResource(R.drawable.list_icon_file);
            holder.name.setText(((File) item).getName());
            holder.description.setText(FFUtils.getInstance(context).getFileDescription((File) item));
        } else {
            holder.icon.setImageResource(R.drawable.list_icon_folder);
            holder.name.setText(((Folder) item).getName());
            holder.description.setText(FFUtils.getInstance(context).getFolderDescription((Folder) item));
        }
        // Rows are recycled, so the background is set on every bind; a row that was selected
        // before must be cleared to transparent.
        holder.itemView.setBackgroundColor(selectedItems.contains(item)
                ? ContextCompat.getColor(context, R.color.list_selected_color) : Color.TRANSPARENT);

        holder.itemView.setOnClickListener(v -> {
            if (isMultiSelect) {
                // The position is read at tap time, because the row may have moved since it was
                // bound.
                toggleSelection(item, holder.getAdapterPosition());
            } else {
                onItemEventListener.onItemClick(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (isMultiSelect) {
                toggleSelection(item, holder.getAdapterPosition());
            } else {
                // The listener decides whether multi-select starts (it does not in search mode);
                // only then is the pressed item its first selection.
                onItemEventListener.onItemLongClick(item);
                // Checked again because onItemLongClick may have called setMultiSelect(true) on
                // this adapter.
                if (isMultiSelect) {
                    toggleSelection(item, holder.getAdapterPosition());
                }
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        holder.popupButton.setOnClickListener(v -> onItemEventListener.onItemPopupClick(item));
    }

    /**
     * remove returns false when the item was absent, and only then is it added. From {A}, toggling
     * A empties the list and calls onCancelMultiSelectMode(true); toggling B instead gives {A, B}
     * and updateMultiSelectTitle(2).
     */
    private void toggleSelection(BaseModel item, int position) {
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyItemChanged(position);
        if (selectedItems.isEmpty()) {
            onItemEventListener.onCancelMultiSelectMode(true);
        } else {
            onItemEventListener.updateMultiSelectTitle(selectedItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * The selection is kept across new data; only setMultiSelect(false) clears it.
     */
    public void setData(List<? extends BaseModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    /**
     * Leaving multi-select drops the selection; the caller redraws the rows.
     */
    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
        if (!isMultiSelect) {
            selectedItems.clear();
        }
    }

    /**
     * A new list, so it stays intact when multi-select is left afterwards.
     */
    public List<MyFilesPresenter.Item> getMultiSelectItemsAsList() {
        // Entries follow the order of selection, and any model that is not a File is flagged as a
        // folder.
        List<MyFilesPresenter.Item> items = new ArrayList<>(selectedItems.size());
        for (BaseModel model : selectedItems) {
            items.add(new MyFilesPresenter.Item(model.getId(), model instanceof File));
        }
        return items;
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.my_files_item_icon)
        ImageView icon;
        @BindView(R.id.my_files_item_name)
        TextView name;
        @BindView(R.id.my_files_item_description)
        TextView description;
        @BindView(R.id.my_files_item_popup_button)
        View popupButton;

        public ViewHolderItem(View v) {
            super(v);
            // Fills the four fields from the row's view through the matching _ViewBinding class.
            ButterKnife.bind(this, v);
        }
    }

    public interface OnItemEventListener {
        void onItemClick(BaseModel model);

        void onItemLongClick(BaseModel model);

        void onItemPopupClick(BaseModel model);

        /**
         * Receives true when the selection was emptied by deselecting its last item.
         */
        void onCancelMultiSelectMode(boolean byDeselectAll);

        void updateMultiSelectTitle(int count);
    }
}
