/*
 * Dagger factory for BillingHelper. create returns one shared factory from a lazily loaded holder
 * class, and every get or newInstance call returns a new helper.
 */
package net.ixtador.utils.billing;

import dagger.internal.Factory;

public final class BillingHelper_Factory implements Factory<BillingHelper> {
  @Override
  public BillingHelper get() {
    return newInstance();
  }

  public static BillingHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BillingHelper newInstance() {
    return new BillingHelper();
  }

  private static final class InstanceHolder {
    private static final BillingHelper_Factory INSTANCE = new BillingHelper_Factory();
  }
}
