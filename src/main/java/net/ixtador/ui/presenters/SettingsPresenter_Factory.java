package net.ixtador.ui.presenters;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;

/**
 * Dagger factory for SettingsPresenter. Each get() reads every provider again and constructs a
 * separate presenter.
 */
public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AppServerApi> serverApiProvider;

  private final Provider<LocalStorage> localStorageProvider;

  public SettingsPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AppServerApi> serverApiProvider,
      Provider<LocalStorage> localStorageProvider) {
    this.contextProvider = contextProvider;
    this.serverApiProvider = serverApiProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public SettingsPresenter get() {
    return newInstance(
        contextProvider.get(), serverApiProvider.get(), localStorageProvider.get());
  }

  public static SettingsPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AppServerApi> serverApiProvider,
      Provider<LocalStorage> localStorageProvider) {
    return new SettingsPresenter_Factory(
        contextProvider, serverApiProvider, localStorageProvider);
  }

  /**
   * Creates the presenter from instances already in hand, bypassing the providers.
   */
  public static SettingsPresenter newInstance(
      Context context, AppServerApi serverApi, LocalStorage localStorage) {
    return new SettingsPresenter(context, serverApi, localStorage);
  }
}
