/*
 * Asks for a folder name and, on confirm, broadcasts it locally under ACTION_FOLDER_NEW with the
 * name in ARG_NAME.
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
import net.ixtador.ui.presenters.MyFilesPresenter;

public class CreateFolderDialog extends BaseDialog {
	public static final String TAG = CreateFolderDialog.class.getSimpleName();

	@BindView(R.id.create_folder_name) EditText nameField;

	public static CreateFolderDialog newInstance() {
		// No arguments are needed, so the instance is returned without a bundle.
		return new CreateFolderDialog();
	}

	@NonNull @Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		// The view is given as a layout id, so the builder inflates it when the dialog is created.
		return new AlertDialog.Builder(getContext())
			.setView(R.layout.dialog_create_folder)
			.setTitle(R.string.create_folder_title)
			.setNegativeButton(R.string.create_folder_cancel, null)
			.setPositiveButton(R.string.create_folder_create, (dialog, which) -> {

				String name = getText(nameField);
				// Only non-empty text is broadcast; cancel or an empty field just closes the
				// dialog without notifying anyone.
				if(!TextUtils.isEmpty(name)) {

					Intent intent = new Intent(MyFilesPresenter.ACTION_FOLDER_NEW);
					intent.putExtra(MyFilesPresenter.ARG_NAME, name);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				}
			}).create();
	}
}
