/*
 * Acts as ProfilePresenter's view for the account screen. onCreateView injects the presenter and
 * hands it this fragment and the root view. It then either restores the presenter's saved state or
 * asks it for fresh user info. The presenter pushes results back through the MvpView setters,
 * which format byte counts as short file sizes. Saved state goes through the presenter, and
 * onDestroyView detaches it.
 */
package net.ixtador.ui.fragments;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.server.models.UserObject;
import net.ixtador.ui.presenters.ProfilePresenter;

/**
 * The account: email, account type, premium end, storage used of the total with its chart, and
 * bandwidth left with its bar. A total of 0 means no limit and shows the infinity sign.
 */
public class ProfileFragment extends Fragment implements ProfilePresenter.MvpView {
    public static final String TAG = ProfileFragment.class.getSimpleName();

    @BindView(R.id.profile_circle_chart)
    DecoView circleChart;
    @BindView(R.id.profile_storage_used)
    TextView storageUsed;
    @BindView(R.id.profile_storage_available)
    TextView storageTotal;
    @BindView(R.id.profile_bandwidth_chart)
    ProgressBar bandwidthChart;
    @BindView(R.id.profile_bandwidth_available)
    TextView bandwidth;
    @BindView(R.id.profile_email)
    TextView email;
    @BindView(R.id.profile_account_type)
    TextView accountType;
    @BindView(R.id.profile_premium_till)
    TextView premiumTill;
    @BindView(R.id.profile_buy_premium)
    Button buyPremiumButton;
    @BindString(R.string.files_account_type_premium)
    String premium;
    @BindString(R.string.files_account_type_free)
    String free;
    @BindString(R.string.profile_infinity_symbol)
    String infinity;

    @Inject
    ProfilePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        RapidApplication.getComponent(getContext()).inject(this);
        // This must run before the restore or userInfo call, since either can lead to calls back
        // into this view.
        presenter.onAttachView(this, this, view);
        // A non-null bundle means the fragment was recreated, so the presenter restores from the
        // bundle and user info is not requested again.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        } else {
            presenter.userInfo();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDetachView();
    }

    @Override
    public void setChartsData(UserObject.Storage storage, UserObject.Traffic traffic) {
        storageUsed.setText(getString(R.string.profile_storage_used, toSize(storage.getUsed())));
        // A total of 0 or less takes the infinity string instead of a formatted size.
        storageTotal.setText(getString(R.string.profile_storage_total,
                storage.getTotalLong() > 0 ? toSize(storage.getTotalLong()) : infinity));
        if (traffic.getTotal() > 0) {
            // The bar shows the used share in percent. With total 1000 and left 250, (1000 − 250)
            // × 100 / 1000 gives 75. The total > 0 guard keeps this division from ever seeing
            // zero.
            bandwidthChart.setProgress((int) ((traffic.getTotal() - traffic.getLeft()) * 100 / traffic.getTotal()));
            bandwidth.setText(getString(R.string.profile_bandwidth_left,
                    toSize(traffic.getLeft()), toSize(traffic.getTotal())));
        } else {
            // When there is no limit, the bar is emptied and the infinity sign replaces the "left
            // of total" text.
            bandwidthChart.setProgress(0);
            bandwidth.setText(infinity);
        }
    }

    @Override
    public void setCircleChartBackground(SeriesItem seriesItem) {
        // Clearing here makes this call a reset, so it must come before setCircleChart, which only
        // appends a series.
        circleChart.deleteAll();
        circleChart.addSeries(seriesItem);
    }

    @Override
    public void setCircleChart(SeriesItem seriesItem) {
        circleChart.addSeries(seriesItem);
    }

    @Override
    public void setTextData(String email, boolean isPremium, String premiumDate) {
        this.email.setText(email);
        // The premium or free label comes from the strings bound from resources.
        accountType.setText(getString(R.string.files_account_type, isPremium ? premium : free));
        premiumTill.setText(getString(R.string.profile_premium_till, premiumDate));
    }

    @Override
    public void setBuyPremiumButtonVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        buyPremiumButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.profile_buy_premium)
    void onBuyPremiumClick() {
        presenter.openPremiumFragment();
    }

    private String toSize(long bytes) {
        // Produces a rounded size with a unit suffix, using the context's locale.
        return Formatter.formatShortFileSize(getContext(), bytes);
    }
}
