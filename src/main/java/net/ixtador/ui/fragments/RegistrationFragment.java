/*
 * Registration screen that collects an email and two password entries and passes them to an
 * injected RegistrationPresenter. The presenter is attached with the fragment and its root view in
 * onCreateView and detached in onDestroyView. Presenter calls are therefore expected only between
 * those two points.
 */
package net.ixtador.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.ui.presenters.RegistrationPresenter;

public class RegistrationFragment extends Fragment implements RegistrationPresenter.MvpView {

    @BindView(R.id.registration_email)
    EditText emailField;
    @BindView(R.id.registration_password)
    EditText passwordField;
    @BindView(R.id.registration_password_again)
    EditText passwordAgainField;

    @Inject
    RegistrationPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        // Injection has to come before the next line, because presenter is null until the
        // component fills it.
        RapidApplication.getComponent(getContext()).inject(this);
        // The fragment goes in twice, once as the Fragment and once as the MvpView, together with
        // the root view.
        presenter.onAttachView(this, this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached after the fragment's own view teardown.
        presenter.onDetachView();
    }

    @OnClick(R.id.registration_create_account)
    void onCreateAccountClick() {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String passwordAgain = passwordAgainField.getText().toString().trim();

        presenter.createAccount(email, password, passwordAgain);
    }
}
