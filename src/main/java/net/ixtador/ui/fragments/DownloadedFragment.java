/*
 * Builds the downloaded-files screen each time the view is created. It reads the regular files of
 * the download folder, sorts them by name and shows each one's name and formatted size in a
 * ListView. The list is read once and does not refresh while the view exists. Views are bound in
 * onCreateView and unbound in onDestroyView.
 */
package net.ixtador.ui.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.util.Arrays;

import net.ixtador.R;
import net.ixtador.services.AbstractDownloadService;

/**
 * Lists the files in the download folder (the one DownloadHelper.toFile builds paths in) by name,
 * with their sizes. The empty text shows when the folder is empty or does not exist yet.
 */
public class DownloadedFragment extends Fragment {
    public static final String TAG = DownloadedFragment.class.getSimpleName();

    @BindView(R.id.downloaded_list)
    ListView list;
    @BindView(R.id.downloaded_empty_text)
    TextView emptyText;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        unbinder = ButterKnife.bind(this, view);

        // DOWNLOAD_FOLDER is appended straight onto the public Downloads path string, so it must
        // begin with a path separator to name a subfolder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + AbstractDownloadService.DOWNLOAD_FOLDER);
        // listFiles gives null while the folder does not exist.
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        // String.compareTo is case-sensitive, so "Zeta.pdf" sorts before "alpha.pdf".
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));

        // The ListView shows emptyText itself whenever the adapter holds no rows.
        list.setEmptyView(emptyText);
        list.setAdapter(new ArrayAdapter<File>(getContext(), R.layout.item_downloaded, files) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is reused and its two text views are overwritten.
                View row = convertView != null ? convertView
                        : inflater.inflate(R.layout.item_downloaded, parent, false);
                File file = getItem(position);
                ((TextView) row.findViewById(R.id.downloaded_item_name)).setText(file.getName());
                ((TextView) row.findViewById(R.id.downloaded_item_size))
                        .setText(Formatter.formatFileSize(getContext(), file.length()));
                return row;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields set in onCreateView.
        unbinder.unbind();
    }
}
