/*
 * Confirms deleting the current multi-selection and broadcasts a delete request that carries only
 * the multi-select mode and no item list, so the receiver must find the selected items itself. No
 * arguments are needed, so newInstance just creates the fragment.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.ixtador.R;
import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.ui.presenters.MyFilesPresenter;

public class DeleteMultiSelectDialog extends BaseDialog
{

    public static final String TAG = DeleteMultiSelectDialog.class.getSimpleName();

    public static DialogFragment newInstance()
    {
        return new DeleteMultiSelectDialog();
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_elements)
                .setNegativeButton(R.string.delete_cancel, null)
                .setPositiveButton(R.string.delete_ok, (dialog, which) -> {
                    // This is the same action as the single-item delete; only the action-mode
                    // extra tells the two apart. Cancelling sends nothing.
                    Intent intent = new Intent(MyFilesPresenter.ACTION_ITEM_DELETE);
                    // action mode 3: multi selection
                    intent.putExtra(MyFilesPresenter.ARG_ACTION_MODE, FilesActivity.MODE_MULTISELECT);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }).create();
    }
}
