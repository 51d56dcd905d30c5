/*
 * Asks for an IP address to allow, pre-filled with a value from IpUtils. When the user confirms
 * non-empty text, it broadcasts the address locally under ACTION_DIALOG_ADD_IP. onCreateDialog
 * builds the alert and records whether this is a fresh start, and onStart fills the field only in
 * that case.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import net.ixtador.R;
import net.ixtador.ui.presenters.WhiteListIpsPresenter;
import net.ixtador.utils.IpUtils;

public class AddWhiteIpDialog extends BaseDialog {
    /**
     * Extra key under which the entered address travels in the broadcast.
     */
    public static final String ARG_IP = "net.ixtador.ui.dialogs.ARG_IP";
    public static final String TAG = AddWhiteIpDialog.class.getSimpleName();
    @BindView(R.id.rename_folder_name)
    EditText nameField;

    /**
     * Set once the field has been filled. It starts true after recreation, so the restored text is
     * not overwritten.
     */
    private boolean isIpShown;

    public static AddWhiteIpDialog newInstance() {
        Bundle args = new Bundle();
        AddWhiteIpDialog fragment = new AddWhiteIpDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated dialog gets the typed text back from its saved state.
        isIpShown = savedInstanceState != null;
        // The layout and field id are the rename-folder ones, reused here for the address input.
        return new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_rename_folder)
                .setTitle(R.string.white_list_ips_dialog_add_title)
                .setNegativeButton(R.string.white_list_ips_dialog_add_cancel, null)
                .setPositiveButton(R.string.white_list_ips_dialog_add_add, (dialog, which) -> {
                    String ip = getText(nameField);
                    // Empty text lets the button close the dialog without a broadcast;
                    // TextUtils.isEmpty treats only null and zero-length text as empty.
                    if (!TextUtils.isEmpty(ip)) {

                        Intent intent = new Intent(WhiteListIpsPresenter.ACTION_DIALOG_ADD_IP);
                        intent.putExtra(ARG_IP,    ip);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }).create();
    }

    @Override
    public void onStart() {
        // Runs after the dialog's view exists. The field is filled on the first start only, so a
        // later start keeps the user's entry.
        super.onStart();
        if (!isIpShown) {
            isIpShown = true;
            nameField.setText(IpUtils.getIPAddress(true));
        }
    }
}
