/*
 * Shows one premium tariff (days, bandwidth, storage and price) in a custom layout and, when the
 * purchase button is clicked, broadcasts a purchase request carrying the tariff's SKU and closes.
 * The tariff travels in the arguments wrapped by Parceler, is unwrapped in onCreateView and kept
 * in a field that the click handler reads. ButterKnife binds the views and strings through
 * PremiumDialog_ViewBinding, and the returned unbinder is stored in the inherited field.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.ixtador.R;
import net.ixtador.server.models.PremiumTariffsObject;
import net.ixtador.ui.presenters.FilesPresenter;
import net.ixtador.utils.FFUtils;

import org.parceler.Parcels;

public class PremiumDialog extends BaseDialog
{

    public static final String TAG = PremiumDialog.class.getSimpleName();

    private static final String ARG_TARIFF = "net.ixtador.ui.dialogs.ARG_ERROR_MESSAGE";

    /**
     * Appended after the terabyte number in the bandwidth and storage lines.
     */
    @BindString(R.string.premium_tb)
    String tbString;
    /**
     * Shown instead of a size when the tariff value is 0.
     */
    @BindString(R.string.premium_unlimited)
    String unlimitedString;

    @BindView(R.id.dialog_days)
    TextView days;
    @BindView(R.id.dialog_bandwidth)
    TextView bandwidth;
    @BindView(R.id.dialog_storage)
    TextView storage;
    @BindView(R.id.dialog_amount)
    TextView amount;

    /**
     * Set in onCreateView; onPurchaseClick reads it, so a click can only be handled after the view
     * has been created.
     */
    private PremiumTariffsObject.Tariff tariff;

    public static DialogFragment newInstance(PremiumTariffsObject.Tariff tariff)
    {
        Bundle args = new Bundle();
        args.putParcelable(ARG_TARIFF, Parcels.wrap(tariff));

        DialogFragment fragment = new PremiumDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_premium, container, false);
        // transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Binding must happen before the view and string fields are used below; until then they
        // are null.
        unbinder = ButterKnife.bind(this, view);

        tariff = Parcels.unwrap(getArguments().getParcelable(ARG_TARIFF));
        // set header
        days.setText(getString(R.string.premium_days, tariff.getDayCount()));
        // set bandwidth
        if (tariff.getBandwidth() == 0)
        {
            bandwidth.setText(getString(R.string.premium_bandwidth, unlimitedString));
        }
        else
        {
            bandwidth.setText(getString(R.string.premium_bandwidth, FFUtils.getInstance(getContext()).bytesToTerabytes(tariff.getBandwidth()) + tbString));
        }
        // set storage
        if (tariff.getStorage() == 0)
        {
            storage.setText(getString(R.string.premium_storage, unlimitedString));
        }
        else
        {
            storage.setText(getString(R.string.premium_storage, FFUtils.getInstance(getContext()).bytesToTerabytes(tariff.getStorage()) + tbString));
        }
        // set amount
        amount.setText(getString(R.string.premium_amount, tariff.getAmount(), tariff.getCurrency()));

        return view;
    }

    @OnClick(R.id.dialog_purchase_button)
    void onPurchaseClick()
    {
        Intent intent = new Intent(FilesPresenter.ACTION_PURCHASE);
        intent.putExtra(FilesPresenter.ARG_PURCHASE_ID, tariff.getSku());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // The dialog closes right after sending; what happens with the purchase is left to the
        // receiver of the broadcast.
        dismiss();
    }
}
