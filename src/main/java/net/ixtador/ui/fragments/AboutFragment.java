/*
 * Inflates the about screen, sets the app name, and fills the version line from the package's own
 * PackageInfo through the about_version format string. If the lookup throws, the error is logged
 * and the version view keeps its text from the layout.
 */
package net.ixtador.ui.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.ixtador.R;

import timber.log.Timber;

/**
 * The app's name and its version name from the package.
 */
public class AboutFragment extends Fragment {
    public static final String TAG = AboutFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.about_app_name)).setText(R.string.app_name);
        try {
            // Flags 0 ask for no extra package data; only versionName is read.
            String versionName = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.about_version))
                    .setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "cannot read the version");
        }
        return view;
    }
}
