/*
 * Shows a server error message in a custom layout, with a fixed fallback text when no message is
 * available. Either factory stores the message in the arguments, and onCreateView binds the label
 * and picks what to show.
 */
package net.ixtador.ui.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixtador.R;

public class ServerErrorDialog extends BaseDialog {

    public static final String TAG = ServerErrorDialog.class.getSimpleName();

    private static final String ARG_ERROR_MESSAGE = "net.ixtador.ui.dialogs.ARG_ERROR_MESSAGE";

    @BindView(R.id.dialog_error_message) TextView errorMessageLabel;

    /**
     * Throwable.getMessage() can return null, which ends up as the fallback text.
     */
    public static ServerErrorDialog newInstance(Throwable e) {
        return newInstance(e.getMessage());
    }

    public static ServerErrorDialog newInstance(String errorMessage) {
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_MESSAGE, errorMessage);

        ServerErrorDialog fragment = new ServerErrorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error, container, false);

        unbinder = ButterKnife.bind(this, view);

        String errorMessage = getArguments().getString(ARG_ERROR_MESSAGE);
        // TextUtils.isEmpty is true for both null and "", so either case shows
        // R.string.app_server_error instead of a blank label.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessageLabel.setText(R.string.app_server_error);
        } else {
            errorMessageLabel.setText(errorMessage);
        }
        return view;
    }
}
