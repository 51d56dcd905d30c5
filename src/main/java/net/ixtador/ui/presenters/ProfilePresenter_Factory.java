/*
 * Dagger Factory that builds a ProfilePresenter from three Providers. Each get call pulls the
 * context, server API and local storage from their providers and passes them to newInstance, so
 * every call returns a new presenter.
 */
package net.ixtador.ui.presenters;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;

public final class ProfilePresenter_Factory implements Factory<ProfilePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AppServerApi> serverApiProvider;

  private final Provider<LocalStorage> localStorageProvider;

  public ProfilePresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AppServerApi> serverApiProvider,
      Provider<LocalStorage> localStorageProvider) {
    this.contextProvider = contextProvider;
    this.serverApiProvider = serverApiProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public ProfilePresenter get() {
    return newInstance(
        contextProvider.get(), serverApiProvider.get(), localStorageProvider.get());
  }

  /**
   * Wraps the three providers without reading them; nothing is resolved until get is called.
   */
  public static ProfilePresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AppServerApi> serverApiProvider,
      Provider<LocalStorage> localStorageProvider) {
    return new ProfilePresenter_Factory(
        contextProvider, serverApiProvider, localStorageProvider);
  }

  /**
   * Direct constructor call for callers that already hold the three dependencies.
   */
  public static ProfilePresenter newInstance(
      Context context, AppServerApi serverApi, LocalStorage localStorage) {
    return new ProfilePresenter(context, serverApi, localStorage);
  }
}
