/*
 * Recovers from an HTTP 401 by logging in again synchronously with the email and password held in
 * LocalStorage. It saves the returned user info and returns a copy of the failed request whose
 * token query parameter is replaced by the newly stored token. Returning null tells OkHttp to give
 * up and hand the 401 to the caller. That happens when setServerApi has not been called,
 * credentials are empty, the login is not accepted, or the call arrives while isMainRequest is
 * false.
 */
package net.ixtador.server.utils;

import android.text.TextUtils;

import java.io.IOException;

import net.ixtador.server.AppServerApi;
import net.ixtador.server.models.UserObject;
import net.ixtador.utils.LocalStorage;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;

/**
 * OkHttp authenticator that, on a 401, logs in again with the stored email and password, then
 * retries the original request with the new token.
 */
public class ReLoginAuthenticator implements Authenticator {
    /**
     * Stays null until setServerApi runs; while it is null, every authenticate call returns null.
     */
    private AppServerApi serverApi;
    /**
     * Cleared while the login call runs, so an authenticate call reached during that time skips
     * the login and returns null; each return sets it back to true.
     */
    private boolean isMainRequest = true;
    private final LocalStorage localStorage;

    public ReLoginAuthenticator(LocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        String token = localStorage.getGoogleToken();
        String email = localStorage.getEmail();
        String password = localStorage.getPassword();

        if (serverApi != null) {
            if (response.code() == 401 && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && isMainRequest) {
                isMainRequest = false;

                Call<UserObject> call;
                if (TextUtils.isEmpty(token)) {
                    call = serverApi.userLoginSync(email, password);

                } else {
                    call = serverApi.userLoginSync(email, password);

                }

                // Blocks this thread until the login answers; an IOException here propagates out
                // of authenticate.
                retrofit2.Response<UserObject> loginResponse = call.execute();
                if (loginResponse.isSuccessful() && AppServerApi.isValidatedStatus(loginResponse.body().getStatus())) {
                    isMainRequest = true;
                    // Saved before getToken is read below, so the retried request carries the
                    // token from this login.
                    AppServerApi.saveUserInfo(localStorage, loginResponse.body());

                    // The retried request carries the new token in place of the expired one.
                    HttpUrl url = response.request().url().newBuilder()
                            .setQueryParameter("token", localStorage.getToken()).build();
                    return response.request().newBuilder()
                            .url(url)
                            .build();

                } else {
                    isMainRequest = true;
                    return null;
                }
            }
        }

        isMainRequest = true;
        return null;
    }

    /**
     * Must be called before any re-login can happen.
     */
    public void setServerApi(AppServerApi serverApi) {
        this.serverApi = serverApi;
    }
}
