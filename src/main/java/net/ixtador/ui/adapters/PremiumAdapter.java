/*
 * Shows premium tariffs as RecyclerView rows and reports which tariff the user taps. The
 * constructor caches the inflater and two shared strings. onCreateViewHolder inflates a row whose
 * views ViewHolderItem binds with ButterKnife, and onBindViewHolder fills those views from the
 * tariff at the row's position. A tap on a row's main area goes to the listener given to
 * setOnItemClickListener, which the click handler calls directly, so it has to be set before the
 * first tap.
 */
package net.ixtador.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.ixtador.R;
import net.ixtador.server.models.PremiumTariffsObject;
import net.ixtador.utils.FFUtils;

public class PremiumAdapter extends RecyclerView.Adapter<PremiumAdapter.ViewHolderItem> {
    private final Context context;
    private final List<PremiumTariffsObject.Tariff> data;
    private final LayoutInflater inflater;
    private final String tbString;
    private final String unlimitedString;
    private OnItemClickListener onItemClickListener;
    /**
     * Fixed at construction and applied to every row; it only shows or hides the subscription
     * note.
     */
    private boolean isSubscriptionEnabled;

    public PremiumAdapter(Context context, List<PremiumTariffsObject.Tariff> data, boolean isSubscriptionEnabled) {
        this.context = context;
        this.data = data;
        this.isSubscriptionEnabled = isSubscriptionEnabled;
        inflater = LayoutInflater.from(context);
        // The terabyte suffix and the unlimited placeholder are read once here instead of on every
        // bind.
        tbString = context.getString(R.string.premium_tb);
        unlimitedString = context.getString(R.string.premium_unlimited);
    }

    @NonNull
    @Override
    public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderItem(inflater.inflate(R.layout.item_premium, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderItem holder, int position) {
        PremiumTariffsObject.Tariff item = data.get(position);
        // The lambda captures this position's tariff, so a recycled holder gets a fresh listener
        // on each bind and never reports an item it showed earlier.
        holder.mainArea.setOnClickListener(v -> onItemClickListener.onItemClick(item));
        holder.days.setText(context.getString(R.string.premium_days, Integer.toString(item.getDayCount())));
        holder.subscriptionNote.setVisibility(isSubscriptionEnabled ? View.VISIBLE : View.GONE);
        // A bandwidth of 0 means unlimited: the placeholder string goes into the format instead of
        // a terabyte figure followed by the suffix.
        if (item.getBandwidth() == 0) {
            holder.bandwidth.setText(context.getString(R.string.premium_bandwidth, unlimitedString));
        } else {
            holder.bandwidth.setText(context.getString(R.string.premium_bandwidth,
                    FFUtils.getInstance(context).bytesToTerabytes(item.getBandwidth()) + tbString));
        }
        // Storage follows the same 0-means-unlimited rule but uses its own format resource for the
        // unlimited case.
        if (item.getStorage() == 0) {
            holder.storage.setText(context.getString(R.string.premium_storage_unlimited, unlimitedString));
        } else {
            holder.storage.setText(context.getString(R.string.premium_storage,
                    FFUtils.getInstance(context).bytesToTerabytes(item.getStorage()) + tbString));
        }
        // Float.toString keeps at least one decimal, so an amount of 10 shows as "10.0" and 9.99
        // as "9.99", with the currency filled into the format after it.
        holder.amount.setText(context.getString(R.string.premium_amount, Float.toString(item.getAmount()), item.getCurrency()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(PremiumTariffsObject.Tariff item);
    }

    static class ViewHolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.premium_item_main_area)
        View mainArea;
        @BindView(R.id.premium_item_days)
        public TextView days;
        @BindView(R.id.premium_item_bandwidth)
        public TextView bandwidth;
        @BindView(R.id.premium_item_storage)
        public TextView storage;
        @BindView(R.id.premium_item_amount)
        public TextView amount;
        @BindView(R.id.premium_item_subscription_note)
        public View subscriptionNote;

        public ViewHolderItem(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
