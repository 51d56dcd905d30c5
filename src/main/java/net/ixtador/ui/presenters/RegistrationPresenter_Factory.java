/*
 * Dagger Factory for RegistrationPresenter. It keeps providers for the context, server API and
 * local storage, and each get call reads all three and hands them to newInstance, so each call
 * builds a separate presenter.
 */
package net.ixtador.ui.presenters;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;

public final class RegistrationPresenter_Factory implements Factory<RegistrationPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AppServerApi> serverApiProvider;

  private final Provider<LocalStorage> localStorageProvider;

  public RegistrationPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AppServerApi> serverApiProvider,
      Provider<LocalStorage> localStorageProvider) {
    this.contextProvider = contextProvider;
    this.serverApiProvider = serverApiProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public RegistrationPresenter get() {
    return newInstance(
        contextProvider.get(), serverApiProvider.get(), localStorageProvider.get());
  }

  /**
   * Stores the providers only; they are first read when get runs.
   */
  public static RegistrationPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AppServerApi> serverApiProvider,
      Provider<LocalStorage> localStorageProvider) {
    return new RegistrationPresenter_Factory(
        contextProvider, serverApiProvider, localStorageProvider);
  }

  /**
   * Plain constructor call, usable when the dependencies are already at hand.
   */
  public static RegistrationPresenter newInstance(
      Context context, AppServerApi serverApi, LocalStorage localStorage) {
    return new RegistrationPresenter(context, serverApi, localStorage);
  }
}
