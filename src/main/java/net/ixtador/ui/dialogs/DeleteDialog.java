/*
 * Asks the user to confirm deleting one file or folder and, on confirmation, broadcasts a delete
 * request through LocalBroadcastManager under MyFilesPresenter's delete action. newInstance stores
 * the id, name and kind in the fragment arguments, and onCreateDialog reads them back, so they
 * survive the fragment being recreated.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import net.ixtador.R;
import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.ui.presenters.MyFilesPresenter;

import org.parceler.Parcels;

public class DeleteDialog extends BaseDialog
{

    public static final String TAG = DeleteDialog.class.getSimpleName();

    /**
     * These are the same key strings as RenameDialog's argument keys; they only need to be
     * distinct within one Bundle.
     */
    private static final String ARG_ID      = "net.ixtador.ui.dialogs.ARG_ID";
    private static final String ARG_NAME    = "net.ixtador.ui.dialogs.ARG_NAME";
    private static final String ARG_IS_FILE = "net.ixtador.ui.dialogs.ARG_IS_FILE";

    public static DialogFragment newInstance(String id, String name, boolean isFile)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putBoolean(ARG_IS_FILE, isFile);

        DialogFragment fragment = new DeleteDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState)
    {
        // The values are read into finals so the button lambda can capture them; getArguments()
        // must be non-null, which holds when the instance comes from newInstance.
        final String id = getArguments().getString(ARG_ID);
        final String name = getArguments().getString(ARG_NAME);
        final boolean isFile = getArguments().getBoolean(ARG_IS_FILE);

        return new AlertDialog.Builder(getContext())
                .setTitle(name)
                .setMessage(isFile ? R.string.delete_file : R.string.delete_folder)
                .setNegativeButton(R.string.delete_cancel, null)
                .setPositiveButton(R.string.delete_ok, (dialog, which) -> {

                    // The receiver gets a list even for a single item, so single and multi deletes
                    // share one payload shape; the capacity is 1 because exactly one entry is
                    // added.
                    List<MyFilesPresenter.Item> items = new ArrayList<>(1);
                    items.add(new MyFilesPresenter.Item(id, isFile));

                    Intent intent = new Intent(MyFilesPresenter.ACTION_ITEM_DELETE);
                    // action mode 1: single item
                    intent.putExtra(MyFilesPresenter.ARG_ACTION_MODE, FilesActivity.MODE_DEFAULT);
                    // Parcels.wrap turns the list into a Parcelable so it can travel as an intent
                    // extra; the receiver must unwrap it with Parcels.unwrap.
                    intent.putExtra(MyFilesPresenter.ARG_ITEMS, Parcels.wrap(items));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }).create();
    }
}
