/*
 * Adapts AppModule.provideUtil to Dagger's Factory interface. get() and provideInstance both go
 * through provideUtil, which throws a NullPointerException if the module returns null. Each call
 * makes the module build a new UiHelper; sharing comes from the DoubleCheck wrapper.
 */
package ir.ralvetec.axeplus.di;

import ir.ralvetec.axeplus.util.UiHelper;

public final class ProvidesUtilFactory implements dagger.internal.Factory<UiHelper> {
  private final AppModule module;

  public ProvidesUtilFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UiHelper get() {
    return provideInstance(module);
  }

  public static UiHelper provideInstance(AppModule module) {
    return provideUtil(module);
  }

  public static ProvidesUtilFactory create(AppModule module) {
    return new ProvidesUtilFactory(module);
  }

  public static UiHelper provideUtil(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
