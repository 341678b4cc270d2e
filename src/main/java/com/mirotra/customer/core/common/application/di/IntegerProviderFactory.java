package com.mirotra.customer.core.common.application.di;

/**
 * Boxes the int resource id from providePushIconResId. A fresh call happens on each get(), with no
 * caching.
 */
public final class IntegerProviderFactory implements dagger.internal.Factory<Integer> {
  private final ApplicationModule module;

  public IntegerProviderFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Autoboxing an int never yields null, so this check cannot trigger while the module returns a
   * primitive.
   */
  @Override
  public Integer get() {
    Integer provided = module.providePushIconResId();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<Integer> create(ApplicationModule module) {
    return new IntegerProviderFactory(module);
  }
}
