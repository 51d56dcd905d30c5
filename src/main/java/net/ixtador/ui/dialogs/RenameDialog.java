/*
 * Lets the user type a new name for a file or folder and broadcasts a rename request through
 * LocalBroadcastManager when the typed text is non-empty. The id, old name and file flag come in
 * through the arguments. The old name is placed in the text field on the first onStart only,
 * tracked by isNameShown. The rename button reads the field and sends the id, the new name and the
 * file flag.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import net.ixtador.R;
import net.ixtador.ui.presenters.MyFilesPresenter;

public class RenameDialog extends BaseDialog
{

    public static final String TAG = RenameDialog.class.getSimpleName();

    private static final String ARG_ID      = "net.ixtador.ui.dialogs.ARG_ID";
    private static final String ARG_NAME    = "net.ixtador.ui.dialogs.ARG_NAME";
    private static final String ARG_IS_FILE = "net.ixtador.ui.dialogs.ARG_IS_FILE";

    /**
     * Must be bound by the time onStart runs, since onStart writes into it.
     */
    @BindView(R.id.rename_folder_name)
    EditText nameField;

    /**
     * False until the old name has been put into the field; it is also set to true when the dialog
     * is rebuilt from saved state.
     */
    private boolean isNameShown;

    public static DialogFragment newInstance(String id, String name, boolean isFile)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putBoolean(ARG_IS_FILE, isFile);

        DialogFragment fragment = new RenameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState)
    {
        // A recreated dialog gets the typed text back from its saved state.
        isNameShown = savedInstanceState != null;
        return new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_rename_folder)
                .setTitle(R.string.rename_folder_title)
                .setNegativeButton(R.string.rename_cancel, null)
                .setPositiveButton(R.string.rename_folder_rename, (dialog, which) -> {
                    String name = getText(nameField);

                    // Empty text sends nothing, and the dialog still closes.
                    if (!TextUtils.isEmpty(name))
                    {
                        Intent intent = new Intent(MyFilesPresenter.ACTION_ITEM_RENAME);
                        // The extras reuse this class's argument keys, so the receiver must read
                        // these same strings.
                        intent.putExtra(RenameDialog.ARG_ID, getArguments().getString(RenameDialog.ARG_ID));
                        intent.putExtra(RenameDialog.ARG_NAME, name);
                        intent.putExtra(RenameDialog.ARG_IS_FILE, getArguments().getBoolean(RenameDialog.ARG_IS_FILE));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }).create();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The original name is filled in on the first start only, so a later start keeps the
        // user's edit.
        if (!isNameShown)
        {
            isNameShown = true;
            nameField.setText(getArguments().getString(ARG_NAME));
            // move cursor to the end
            nameField.setSelection(nameField.getText().length());
        }
    }
}
