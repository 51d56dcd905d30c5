/*
 * Dagger factory for BillingHelperNG. create returns one shared factory from a lazily loaded
 * holder class, and each get or newInstance call builds a new helper.
 */
package net.ixtador.utils.billing;

import dagger.internal.Factory;

public final class BillingHelperNG_Factory implements Factory<BillingHelperNG> {
  @Override
  public BillingHelperNG get() {
    return newInstance();
  }

  public static BillingHelperNG_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BillingHelperNG newInstance() {
    return new BillingHelperNG();
  }

  private static final class InstanceHolder {
    private static final BillingHelperNG_Factory INSTANCE = new BillingHelperNG_Factory();
  }
}
