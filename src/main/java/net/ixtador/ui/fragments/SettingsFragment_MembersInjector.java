/*
 * Fills the presenter field of a SettingsFragment from a Provider. injectMembers fetches from the
 * provider and assigns through injectPresenter, which can also be called directly. create is a
 * factory with the same effect as the constructor.
 */
package net.ixtador.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ixtador.ui.presenters.SettingsPresenter;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SettingsPresenter> presenterProvider;

  public SettingsFragment_MembersInjector(Provider<SettingsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<SettingsPresenter> presenterProvider) {
    return new SettingsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A fresh get call is made on each injection, and whether the presenter is shared depends on
    // the provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SettingsFragment instance, SettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
