/*
 * Fills a profile screen with the account email, premium state and end date, and a ring chart of
 * storage used against total. userInfo either reuses data it already has, when isGotInfo is set,
 * or first asks the server and marks isGotInfo once the reply carries a validated status. Either
 * way loadData reads every shown figure from LocalStorage; the server reply itself only feeds the
 * subtitle and the status check. isGotInfo is written to and read from the saved Bundle, so a
 * recreated screen skips the network call.
 */
package net.ixtador.ui.presenters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.charts.EdgeDetail;
import com.hookedonplay.decoviewlib.charts.SeriesItem;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.server.AppServerApi;
import net.ixtador.server.models.UserObject;
import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.utils.DateUtils;
import net.ixtador.utils.LocalStorage;

import timber.log.Timber;

public class ProfilePresenter extends FragmentPresenter<ProfilePresenter.MvpView> {

    /**
     * Implemented by the screen; loadData calls setChartsData, setTextData,
     * setCircleChartBackground, setCircleChart and setBuyPremiumButtonVisibility in that order.
     */
    public interface MvpView {

        void setChartsData(UserObject.Storage storage, UserObject.Traffic traffic);

        void setCircleChartBackground(SeriesItem seriesItem);

        void setCircleChart(SeriesItem seriesItem);

        void setTextData(String email, boolean isPremium, String premiumDate);

        void setBuyPremiumButtonVisibility(boolean isVisible);
    }

    /**
     * Bundle key for isGotInfo; SettingsPresenter declares an identical string for its own flag.
     */
    public static final String ARG_IS_GOT_INFO =
            "net.ixtador.ui.fragments.ARG_IS_GOT_INFO";

    private final AppServerApi serverApi;
    private final LocalStorage localStorage;

    /**
     * Edge widths given to EdgeDetail: the larger one for the white outer and inner edges, the
     * smaller one for the background-coloured edges added after them.
     */
    private static final float CHART_BORDER_SIZE = 0.25f;
    private static final float CHART_SMALL_BORDER_SIZE = 0.1f;

    /**
     * False on a new instance and after a failed or non-validated reply; becomes true only once a
     * validated reply has been handled.
     */
    private boolean isGotInfo;

    @Inject
    public ProfilePresenter(Context context, AppServerApi serverApi, LocalStorage localStorage) {
        super(context);
        this.serverApi = serverApi;
        this.localStorage = localStorage;
    }

    /**
     * savedInstanceState must be non-null; a Bundle without the key yields false, so userInfo goes
     * to the server.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        isGotInfo = savedInstanceState.getBoolean(ARG_IS_GOT_INFO);
        Timber.i("restoring state: %s", isGotInfo);
        userInfo();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ARG_IS_GOT_INFO, isGotInfo);
    }

    public void userInfo() {
        if (isGotInfo) {
            loadData();
        } else {
            // On a network error the server error dialog shows. The view is not filled and
            // isGotInfo stays false.
            addSubscription(serverApi.userInfo()
                    .subscribe(
                            userObject -> {
                                // Runs for every reply, before the status check, so the subtitle
                                // follows isPremium even when the status is not validated.
                                filesListener.reloadSubtitle(userObject.isPremium());
                                if (AppServerApi.isValidatedStatus(userObject.getStatus())) {
                                    isGotInfo = true;
                                    loadData();
                                } else {
                                    // this::userInfo is handed over as the retry; isGotInfo is
                                    // still false, so a retry sends a new request.
                                    filesListener.checkSession(
                                            userObject.getStatus(),
                                            this::userInfo
                                    );
                                }
                            },
                            throwable -> {
                                Timber.e(throwable, "cannot get user info");
                                filesListener.showServerErrorDialog(throwable);
                            }
                    ));
        }
    }

    /**
     * Storage and Traffic are rebuilt from stored totals and remaining amounts on each call. The
     * date text is formatted only for a positive end time; an end time of 0 shows " - ".
     */
    public void loadData() {
        UserObject.Storage storage =
                new UserObject.Storage(localStorage.getStorageTotal(), localStorage.getStorageLeft());
        UserObject.Traffic traffic =
                new UserObject.Traffic(localStorage.getTrafficTotal(), localStorage.getTrafficLeft());
        mvpView.setChartsData(storage, traffic);
        mvpView.setTextData(
                localStorage.getEmail(),
                localStorage.isPremium(),
                localStorage.getPremiumEndTime() > 0 ?
                        DateUtils
                                .getInstance()
                                .toSimpleDate(localStorage.getPremiumEndTime())
                :   " - "
        );
        // Range 0 to 100 with the value at 100, so the background is a full ring behind the usage
        // ring.
        mvpView.setCircleChartBackground(buildChartBackground());
        mvpView.setCircleChart(buildChart(storage));
        mvpView.setBuyPremiumButtonVisibility(!localStorage.isPremium());
    }

    public void openPremiumFragment() {
        filesListener.setNavigationListClick(FilesActivity.FRAGMENT_PREMIUM);
    }

    public SeriesItem buildChartBackground() {
        return new SeriesItem.Builder(ContextCompat.getColor(context, R.color.profile_chart_bgr_color))
                .setRange(0, 100, 100)
                .setInitialVisibility(true)
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_OUTER, Color.WHITE, CHART_BORDER_SIZE))
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, Color.WHITE, CHART_BORDER_SIZE))
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_OUTER, ContextCompat.getColor(context, R.color.profile_chart_bgr_color), CHART_SMALL_BORDER_SIZE))
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, ContextCompat.getColor(context, R.color.profile_chart_bgr_color), CHART_SMALL_BORDER_SIZE))
                .build();
    }

    /**
     * Negative used is clamped to 0 and a non-positive total becomes 1. Total 0 with used -5 gives
     * range 0..1 at 0, an empty ring; total 1000 with used 250 gives range 0..1000 at 250, a
     * quarter ring.
     */
    public SeriesItem buildChart(UserObject.Storage storage) {
        long used = storage.getUsed() >= 0 ? storage.getUsed() : 0;
        return new SeriesItem.Builder(ContextCompat.getColor(context, R.color.profile_chart_color))
                .setRange(0, storage.getTotalLong() > 0 ? storage.getTotalLong() : 1, used)
                .setInitialVisibility(true)
                .setCapRounded(false)
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_OUTER, Color.WHITE, CHART_BORDER_SIZE))
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, Color.WHITE, CHART_BORDER_SIZE))
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_OUTER, ContextCompat.getColor(context, R.color.profile_chart_bgr_color), CHART_SMALL_BORDER_SIZE))
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, ContextCompat.getColor(context, R.color.profile_chart_bgr_color), CHART_SMALL_BORDER_SIZE))
                .build();
    }

}
