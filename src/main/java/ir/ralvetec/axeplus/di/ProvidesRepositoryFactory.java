/*
 * Adapts AppModule.provideRepository to Dagger's Factory interface. get() and provideInstance both
 * go through provideRepository, which throws a NullPointerException if the module returns null.
 * Each call makes the module build a new ApiMethod; one shared instance comes only from the
 * DoubleCheck wrapper.
 */
package ir.ralvetec.axeplus.di;

import ir.ralvetec.axeplus.api.ApiMethod;

public final class ProvidesRepositoryFactory implements dagger.internal.Factory<ApiMethod> {
  private final AppModule module;

  public ProvidesRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ApiMethod get() {
    return provideInstance(module);
  }

  public static ApiMethod provideInstance(AppModule module) {
    return provideRepository(module);
  }

  public static ProvidesRepositoryFactory create(AppModule module) {
    return new ProvidesRepositoryFactory(module);
  }

  public static ApiMethod provideRepository(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
