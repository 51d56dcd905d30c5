/*
 * Manages a list of whitelisted IP addresses: it fetches the list from the server, shows it
 * through an adapter whose item events delete an entry, and adds entries received as local
 * broadcasts. ipList caches the last fetched list; it is saved to and restored from the Bundle
 * with Parceler, and set to null after a successful add or delete so that list fetches again. The
 * broadcast receiver is created and registered in onAttachView and unregistered in onDetachView,
 * so those two calls must alternate.
 */
package net.ixtador.ui.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.server.AppServerApi;
import net.ixtador.server.models.WhiteIpListObject;
import net.ixtador.ui.adapters.WhiteListIpAdapter;
import net.ixtador.ui.dialogs.AddWhiteIpDialog;

import org.parceler.Parcels;

import timber.log.Timber;

public class WhiteListIpsPresenter extends FragmentPresenter<WhiteListIpsPresenter.MvpView> {

    public interface MvpView {

        void setAdapter(RecyclerView.Adapter<WhiteListIpAdapter.ViewHolderItem> adapter);

    }

    /**
     * Bundle key for the Parceler-wrapped ipList.
     */
    public static final String ARG_IP_LIST = "net.ixtador.ui.fragments.ARG_IP_LIST";

    /**
     * Only action the receiver handles; it reads the address from the AddWhiteIpDialog.ARG_IP
     * extra.
     */
    public static final String ACTION_DIALOG_ADD_IP = "net.ixtador.ui.dialogs.ACTION_DIALOG_ADD_IP";

    /**
     * Null means not loaded; an empty list counts as loaded and is shown without a request.
     */
    private List<WhiteIpListObject.Ip> ipList;

    /**
     * Replaced by a new instance on every attach; onDetachView unregisters whichever one was
     * registered last.
     */
    private BroadcastReceiver eventsReceiver;

    private final AppServerApi serverApi;

    @Inject
    public WhiteListIpsPresenter(Context context, AppServerApi serverApi) {
        super(context);
        this.serverApi = serverApi;
    }

    @Override
    public void onAttachView(MvpView view, Fragment fragment, View rootView) {
        super.onAttachView(view, fragment, rootView);
        registerReceiver();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null restored list makes list request the server; otherwise the saved list is shown
        // directly.
        ipList = Parcels.unwrap(savedInstanceState.getParcelable(ARG_IP_LIST));
        Timber.i("restoring state: %s", ipList != null ? ipList.size() : 0);
        list();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_IP_LIST, Parcels.wrap(ipList));
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventsReceiver);
    }

    /**
     * A non-null cache is shown at once. Otherwise the list is fetched; a validated reply fills
     * the cache and the adapter, other statuses go to checkSession with list as retry, and errors
     * are only logged.
     */
    public void list() {
        if (ipList != null) {
            mvpView.setAdapter(getAdapter(ipList));
        } else {
            showProgress();
            addSubscription(serverApi.whiteIpList()
                    .subscribe(whiteIpListObject -> {
                        hideProgress();
                        if (AppServerApi.isValidatedStatus(whiteIpListObject.getStatus())) {
                            // The cache and the new adapter hold the list taken from the same
                            // reply.
                            ipList = whiteIpListObject.getIps();
                            mvpView.setAdapter(getAdapter(whiteIpListObject.getIps()));
                        } else {
                            filesListener.checkSession(
                                    whiteIpListObject.getStatus(),
                                    this::list
                            );
                        }
                    },
                    throwable -> {
                        hideProgress();
                        Timber.e(throwable.getMessage());
                    }));
        }
    }

    /**
     * Deletes by the entry's id. A validated reply with no fails clears the cache and reloads, so
     * the screen shows the server's list; one with fails logs the first error and shows a toast.
     * Other statuses go to checkSession with a retry for the same entry.
     */
    public void deleteIp(WhiteIpListObject.Ip ip) {
        showProgress();
        addSubscription(serverApi.whiteIpDelete(ip.getId())
                .subscribe(resultObject -> {
                    hideProgress();
                    if (AppServerApi.isValidatedStatus(resultObject.getStatus()) ) {
                        if (resultObject.noFails()) {
                            ipList = null;
                            list();
                        } else {
                            Timber.e(resultObject.getFirstError());
                            showToast(R.string.white_list_ips_error_deleting);
                        }
                    } else {
                        filesListener.checkSession(
                                resultObject.getStatus(),
                                () -> deleteIp(ip)
                        );
                    }
                },
                throwable -> {
                    hideProgress();
                    Timber.e(throwable.getMessage());
                    showToast(R.string.white_list_ips_error_deleting);
                }));
    }

    /**
     * A validated reply clears the cache and reloads the list. For any other status the error
     * toast is shown and checkSession also gets a retry that resends the same address.
     */
    public void addIp(String ip) {
    showProgress();
    addSubscription(serverApi.whiteIpCreate(ip)
            .subscribe(whiteIpListObject -> {
                hideProgress();
                if (AppServerApi.isValidatedStatus(whiteIpListObject.getStatus())) {
                    ipList = null;
                    list();
                } else {
                    showToast(R.string.white_list_ips_error_adding);
                    filesListener.checkSession(
                            whiteIpListObject.getStatus(),
                            () -> addIp(ip)
                    );
                }
            },
            throwable -> {
                hideProgress();
                Timber.e(throwable.getMessage());
                showToast(R.string.white_list_ips_error_adding);
            }));
    }

    /**
     * Each item event on the adapter calls deleteIp for that entry.
     */
    private RecyclerView.Adapter<WhiteListIpAdapter.ViewHolderItem> getAdapter(List<WhiteIpListObject.Ip> ips) {
        WhiteListIpAdapter adapter = new WhiteListIpAdapter(context, ips);
        adapter.setOnItemEventListener(this::deleteIp);
        return adapter;
    }

    /**
     * The filter admits only ACTION_DIALOG_ADD_IP, so the switch sees no other action.
     */
    private void registerReceiver() {
        eventsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case ACTION_DIALOG_ADD_IP:
                        addIp(intent.getStringExtra(AddWhiteIpDialog.ARG_IP));
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DIALOG_ADD_IP);
        LocalBroadcastManager.getInstance(context).registerReceiver(eventsReceiver, intentFilter);
    }

}
