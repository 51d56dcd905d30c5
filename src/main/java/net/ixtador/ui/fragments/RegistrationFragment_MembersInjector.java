/*
 * Fills the presenter field of a RegistrationFragment from a Provider. injectMembers takes an
 * instance from the provider and assigns it through injectPresenter, which can also be called
 * directly with an existing presenter. create returns the same thing as the constructor.
 */
package net.ixtador.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ixtador.ui.presenters.RegistrationPresenter;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<RegistrationPresenter> presenterProvider;

  public RegistrationFragment_MembersInjector(Provider<RegistrationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RegistrationFragment> create(Provider<RegistrationPresenter> presenterProvider) {
    return new RegistrationFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    // get is called on every injection, and whether each call yields the same presenter depends on
    // the provider's scoping.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(RegistrationFragment instance, RegistrationPresenter presenter) {
    instance.presenter = presenter;
  }
}
