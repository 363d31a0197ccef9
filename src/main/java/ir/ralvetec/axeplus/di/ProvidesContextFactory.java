/*
 * Adapts AppModule.provideContext to Dagger's Factory interface. get() and provideInstance both
 * lead to provideContext, which calls the module and throws a NullPointerException with the given
 * message if the module returns null. Nothing is cached here; reuse comes from the DoubleCheck
 * wrapper in DaggerAppComponent.
 */
package ir.ralvetec.axeplus.di;

import android.content.Context;

public final class ProvidesContextFactory implements dagger.internal.Factory<Context> {
  private final AppModule module;

  public ProvidesContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(AppModule module) {
    return provideContext(module);
  }

  public static ProvidesContextFactory create(AppModule module) {
    return new ProvidesContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
