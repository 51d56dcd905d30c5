/*
 * Shows the actions for a single file or folder and turns the user's choice into either a local
 * broadcast or a follow-up dialog. newInstance stores the id, name, description and file flag as
 * arguments, and onCreateView reads them back and adjusts the buttons. The click handlers, bound
 * through ButterKnife, then use the saved id, name and flag. Move, download and share send a
 * one-item broadcast, rename and delete open their own dialogs, and every path closes this dialog.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.ixtador.R;
import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.ui.presenters.MyFilesPresenter;

import org.parceler.Parcels;

public class ActionDialog extends BaseDialog {
	private static final String ARG_ID = "net.ixtador.ui.dialogs.ARG_ID";
	private static final String ARG_NAME = "net.ixtador.ui.dialogs.ARG_NAME";
	private static final String ARG_DESCRIPTION = "net.ixtador.ui.dialogs.ARG_DESCRIPTION";
	private static final String ARG_IS_FILE = "net.ixtador.ui.dialogs.ARG_IS_FILE";

	public static final String TAG = ActionDialog.class.getSimpleName();

	@BindView(R.id.dialog_item_icon) ImageView itemIcon;
	@BindView(R.id.dialog_item_title) TextView itemTitle;
	@BindView(R.id.dialog_item_description) TextView itemDescription;
	@BindView(R.id.dialog_download_button) View downloadButton;
	@BindView(R.id.dialog_empty_button) View emptyButton;

	private String id;
	private String name;
	private boolean isFile;

	/**
	 * Create the dialog through this method, since onCreateView reads every value from the
	 * arguments bundle that this method fills.
	 */
	public static DialogFragment newInstance(String id, String name, String description, boolean isFile) {
		Bundle args = new Bundle();
		args.putString (ARG_ID, id);
		args.putString (ARG_NAME, name);
		args.putString (ARG_DESCRIPTION, description);
		args.putBoolean(ARG_IS_FILE, isFile);

		DialogFragment fragment = new ActionDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_action, container, false);
		// Binding must come first, because the lines below write into the bound views; the result
		// is kept in the inherited unbinder field.
		unbinder = ButterKnife.bind(this, view);

		id     = getArguments().getString (ARG_ID);
		isFile = getArguments().getBoolean(ARG_IS_FILE);
		name   = getArguments().getString (ARG_NAME);

		itemTitle.setText      (name);
		itemDescription.setText(getArguments().getString(ARG_DESCRIPTION));

		// Folders get the folder icon and lose the download and empty actions, while files keep
		// every button.
		if(isFile) {
			itemIcon.setImageResource(R.drawable.list_icon_file);
			
		} else {
			itemIcon.setImageResource(R.drawable.list_icon_folder);
			downloadButton.setVisibility(View.GONE);
			// The empty button is looked up optionally, so the layout may omit it and the field
			// can be null.
			if (emptyButton != null) {
                emptyButton.setVisibility(View.GONE);
            }
		}

		return view;
	}

	@OnClick(R.id.dialog_move_button)
	void onMoveClick() {
		sendBroadcast(MyFilesPresenter.ACTION_ITEM_MOVE);
	}

	@OnClick(R.id.dialog_rename_button)
	void onRenameClick() {
		// The follow-up dialog is shown on the activity's fragment manager before dismiss, while
		// this fragment is still attached.
		RenameDialog.newInstance(id, name, isFile)
			.show(getActivity().getSupportFragmentManager(), RenameDialog.TAG);

		dismiss();
	}

	@OnClick(R.id.dialog_download_button)
	void onDownloadClick() {
		sendBroadcast(MyFilesPresenter.ACTION_ITEM_DOWNLOAD);
	}

	@OnClick(R.id.dialog_share_link_button)
	void onShareLinkClick() {
		sendBroadcast(MyFilesPresenter.ACTION_ITEM_SHARE_LINK);
	}

	@OnClick(R.id.dialog_delete_button)
	void onDeleteClick() {
		DeleteDialog.newInstance(id, name, isFile)
			.show(getActivity().getSupportFragmentManager(), DeleteDialog.TAG);

		dismiss();
	}

	/**
	 * Packs the item into a one-element list, because the ARG_ITEMS extra carries a list, and
	 * sends it only to receivers in this app's process. Example: choosing move on folder "a1"
	 * sends ACTION_ITEM_MOVE with [Item("a1", false)] and MODE_DEFAULT.
	 */
	private void sendBroadcast(String action) {
		List<MyFilesPresenter.Item> items = new ArrayList<>(1);
		items.add(new MyFilesPresenter.Item(id, isFile));

		Intent intent = new Intent(action);
		intent.putExtra(MyFilesPresenter.ARG_ITEMS,       Parcels.wrap(items));
		intent.putExtra(MyFilesPresenter.ARG_ACTION_MODE, FilesActivity.MODE_DEFAULT);

		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

		dismiss();
	}
}
