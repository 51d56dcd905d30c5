/*
 * Fills the presenter field of a WhiteListIpsFragment from a Provider. injectMembers pulls one
 * instance per call and assigns it through injectPresenter, which can also be called on its own
 * with an existing presenter. create wraps the constructor.
 */
package net.ixtador.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ixtador.ui.presenters.WhiteListIpsPresenter;

public final class WhiteListIpsFragment_MembersInjector implements MembersInjector<WhiteListIpsFragment> {
  private final Provider<WhiteListIpsPresenter> presenterProvider;

  public WhiteListIpsFragment_MembersInjector(Provider<WhiteListIpsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WhiteListIpsFragment> create(Provider<WhiteListIpsPresenter> presenterProvider) {
    return new WhiteListIpsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WhiteListIpsFragment instance) {
    // Whether repeated injections share one presenter depends on the scope behind
    // presenterProvider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(WhiteListIpsFragment instance, WhiteListIpsPresenter presenter) {
    instance.presenter = presenter;
  }
}
