/*
 * Dagger Factory for WhiteListIpsPresenter, which needs only a context and the server API. Each
 * get call reads both providers and constructs a new presenter through newInstance.
 */
package net.ixtador.ui.presenters;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ixtador.server.AppServerApi;

public final class WhiteListIpsPresenter_Factory implements Factory<WhiteListIpsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AppServerApi> serverApiProvider;

  public WhiteListIpsPresenter_Factory(
      Provider<Context> contextProvider, Provider<AppServerApi> serverApiProvider) {
    this.contextProvider = contextProvider;
    this.serverApiProvider = serverApiProvider;
  }

  @Override
  public WhiteListIpsPresenter get() {
    return newInstance(contextProvider.get(), serverApiProvider.get());
  }

  /**
   * Keeps the two providers without reading them until get is called.
   */
  public static WhiteListIpsPresenter_Factory create(
      Provider<Context> contextProvider, Provider<AppServerApi> serverApiProvider) {
    return new WhiteListIpsPresenter_Factory(contextProvider, serverApiProvider);
  }

  public static WhiteListIpsPresenter newInstance(Context context, AppServerApi serverApi) {
    return new WhiteListIpsPresenter(context, serverApi);
  }
}
