/*
 * Lets the user pick a sort column and direction for a folder listing and broadcasts the choice
 * when OK is pressed. The current column and direction arrive in the arguments and are copied into
 * fields in onCreateDialog. Each row click updates those fields through changeSortDirection, and
 * reloadSortType redraws all four rows from them. onStart sizes the window and draws the initial
 * state, so the views must be bound by then. The state lives only in fields and is reread from the
 * arguments whenever the dialog is created, so unconfirmed changes are not kept across recreation.
 */
package net.ixtador.ui.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import net.ixtador.R;
import net.ixtador.ui.presenters.MyFilesPresenter;

public class SortingByDialog extends BaseDialog
{

    public static final String TAG = SortingByDialog.class.getSimpleName();

    private static final String ARG_SORT_DIRECTION = "net.ixtador.ui.dialogs.ARG_SORT_DIRECTION";
    private static final String ARG_SORT_COLUMN    = "net.ixtador.ui.dialogs.ARG_SORT_COLUMN";

    /**
     * Each row has a clickable container, a label and an arrow; reloadSortType restyles all three.
     */
    @BindView(R.id.sorting_by_name)
    View     nameButton;
    @BindView(R.id.sorting_by_created_date)
    View     createdDateButton;
    @BindView(R.id.sorting_by_size)
    View     sizeButton;
    @BindView(R.id.sorting_by_downloads)
    View     downloadsButton;
    @BindView(R.id.sorting_by_name_text)
    TextView nameLabel;
    @BindView(R.id.sorting_by_created_date_text)
    TextView createdDateLabel;
    @BindView(R.id.sorting_by_size_text)
    TextView sizeLabel;
    @BindView(R.id.sorting_by_downloads_text)
    TextView downloadsLabel;
    @BindView(R.id.sorting_by_name_arrow)
    ImageView nameArrow;
    @BindView(R.id.sorting_by_created_date_arrow)
    ImageView createdDateArrow;
    @BindView(R.id.sorting_by_size_arrow)
    ImageView sizeArrow;
    @BindView(R.id.sorting_by_downloads_arrow)
    ImageView downloadsArrow;

    /**
     * Holds "ASC" or "DESC" after any click; before that, it holds whatever the caller passed.
     */
    private String sortDirection;
    /**
     * Must be one of "name", "created", "size" or "nb_downloads" for a row to be highlighted. It
     * must be non-null, since it is compared with equals and used in a switch.
     */
    private String sortColumn;

    public static DialogFragment newInstance(String sortDirection, String sortColumn)
    {
        Bundle args = new Bundle();
        args.putString(ARG_SORT_DIRECTION, sortDirection);
        args.putString(ARG_SORT_COLUMN, sortColumn);

        DialogFragment fragment = new SortingByDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState)
    {
        sortDirection = getArguments().getString(ARG_SORT_DIRECTION);
        sortColumn = getArguments().getString(ARG_SORT_COLUMN);

        return new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_sorting_by)
                .setPositiveButton(R.string.sorting_by_ok, (dialog, which) -> {
                    Intent intent = new Intent(MyFilesPresenter.ACTION_FOLDER_SORTING_UPDATE);
                    intent.putExtra(ARG_SORT_DIRECTION, sortDirection);
                    intent.putExtra(ARG_SORT_COLUMN, sortColumn);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                })
                .create();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width comes from a dimension resource and the height follows the content; this is
        // reapplied on every start.
        params.width = getResources().getDimensionPixelSize(R.dimen.sorting_by_dialog_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        reloadSortType();
    }

    @OnClick(R.id.sorting_by_name)
    void onNameClick()
    {
        changeSortDirection("name");
    }

    @OnClick(R.id.sorting_by_created_date)
    void onCreatedDateClick()
    {
        changeSortDirection("created");
    }

    @OnClick(R.id.sorting_by_size)
    void onSizeClick()
    {
        changeSortDirection("size");
    }

    @OnClick(R.id.sorting_by_downloads)
    void onDownloadsClick()
    {
        changeSortDirection("nb_downloads");
    }

    private void changeSortDirection(String column)
    {
        // Choosing a new column always starts ascending. Example: with "name"/"DESC", tapping size
        // gives "size"/"ASC", and tapping size again gives "size"/"DESC".
        if (!sortColumn.equals(column))
        {
            sortColumn = column;
            sortDirection = "ASC";
        }
        else
        {
            // Any value other than exactly "ASC", lowercase "asc" included, becomes "ASC".
            sortDirection = sortDirection.equals("ASC") ? "DESC" : "ASC";
        }
        reloadSortType();
    }

    private void reloadSortType()
    {
        // Every row is first reset to the unselected look, so only the row matched below ends up
        // highlighted.
        nameButton.setBackgroundColor(Color.TRANSPARENT);
        nameArrow.setVisibility(View.INVISIBLE);
        nameLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_color));
        createdDateButton.setBackgroundColor(Color.TRANSPARENT);
        createdDateArrow.setVisibility(View.INVISIBLE);
        createdDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_color));
        sizeButton.setBackgroundColor(Color.TRANSPARENT);
        sizeArrow.setVisibility(View.INVISIBLE);
        sizeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_color));
        downloadsButton.setBackgroundColor(Color.TRANSPARENT);
        downloadsArrow.setVisibility(View.INVISIBLE);
        downloadsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_color));

        // A column that matches no case leaves all rows unhighlighted with their arrows hidden.
        switch (sortColumn)
        {
            case "name":
            {
                nameButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected_color));
                setSortDirection(nameArrow);
                nameLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_selected_color));
                break;
            }
            case "created":
            {
                createdDateButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected_color));
                setSortDirection(createdDateArrow);
                createdDateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_selected_color));
                break;
            }
            case "size":
            {
                sizeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected_color));
                setSortDirection(sizeArrow);
                sizeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_selected_color));
                break;
            }
            case "nb_downloads":
            {
                downloadsButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected_color));
                setSortDirection(downloadsArrow);
                downloadsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_selected_color));
                break;
            }
        }
    }

    private void setSortDirection(ImageView arrow)
    {
        // Any direction other than exactly "ASC" shows the descending arrow.
        if (sortDirection.equals("ASC"))
        {
            arrow.setImageResource(R.drawable.sorting_asc);
        }
        else
        {
            arrow.setImageResource(R.drawable.sorting_desc);
        }
        // The reset hides arrows with INVISIBLE rather than GONE, so they keep their space and the
        // rows do not shift when an arrow appears.
        arrow.setVisibility(View.VISIBLE);
    }
}
