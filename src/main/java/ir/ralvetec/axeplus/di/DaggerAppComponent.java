/*
 * Implements AppComponent by wiring the module's factories together. initialize wraps each factory
 * in DoubleCheck.provider, so the first get() builds the object and later calls reuse it. Every
 * injected object therefore shares one UiHelper and one ApiMethod for the component's lifetime.
 * Each inject method writes those two objects into its target through that type's injector class.
 * Instances can be built only through Builder, which requires an AppModule.
 */
package ir.ralvetec.axeplus.di;

import android.content.Context;

import ir.ralvetec.axeplus.activity.ActivityInjector;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.dialog.BaseDialog;
import ir.ralvetec.axeplus.dialog.DialogInjector;
import ir.ralvetec.axeplus.fragment.BaseFragment;
import ir.ralvetec.axeplus.fragment.FragmentInjector;
import ir.ralvetec.axeplus.util.UiHelper;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<UiHelper> utilProvider;

  private Provider<ApiMethod> repositoryProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck.provider caches the first value, so the module's provide method runs at most
    // once per component, even though the module itself builds a new object on every call.
    this.contextProvider = dagger.internal.DoubleCheck.provider(ProvidesContextFactory.create(builder.appModule));

    this.utilProvider = dagger.internal.DoubleCheck.provider(ProvidesUtilFactory.create(builder.appModule));

    this.repositoryProvider = dagger.internal.DoubleCheck.provider(ProvidesRepositoryFactory.create(builder.appModule));
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(BaseDialog baseDialog) {
    injectBaseDialog(baseDialog);
  }

  private BaseFragment injectBaseFragment(BaseFragment instance) {
    // The fragment, activity and dialog paths all take the same cached objects, so state held in
    // the UiHelper or ApiMethod is shared across them.
    FragmentInjector.setMessageHelper(instance, utilProvider.get());
    FragmentInjector.setApiMethod(instance, repositoryProvider.get());
    return instance;
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    ActivityInjector.injectHelper(instance, utilProvider.get());
    ActivityInjector.injectApiService(instance, repositoryProvider.get());
    return instance;
  }

  private BaseDialog injectBaseDialog(BaseDialog instance) {
    DialogInjector.setNavigator(instance, utilProvider.get());
    DialogInjector.setApi(instance, repositoryProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Calling build() without setAppModule throws IllegalStateException with
      // "ir.ralvetec.axeplus.di.AppModule must be set".
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule appModule) {
      // checkNotNull throws a NullPointerException on a null module, so that error shows up here
      // rather than as the IllegalStateException in build.
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }

  }
}
