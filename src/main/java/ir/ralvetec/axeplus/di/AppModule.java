/*
 * Holds the application context and builds the objects the component hands out: a UiHelper made
 * from the context, an ApiService from ApiClient, and an ApiMethod that combines the context with
 * that service.
 */
package ir.ralvetec.axeplus.di;

import android.content.Context;

import ir.ralvetec.axeplus.api.ApiClient;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.api.ApiService;
import ir.ralvetec.axeplus.util.UiHelper;

import javax.inject.Singleton;

public class AppModule {

    Context context;

    @Singleton
    public AppModule(Context context) {
        this.context = context;
    }

    @Singleton
    public Context provideContext() {
        return context;
    }

    @Singleton
    public UiHelper provideUtil() {
        // Each call builds a new object; single shared instances come from the DoubleCheck
        // wrappers in DaggerAppComponent, not from this class.
        return new UiHelper(provideContext());
    }

    @Singleton
    public ApiService provideConfig() {
        return new ApiClient().getApi();
    }

    @Singleton
    public ApiMethod provideRepository() {
        // Calls provideConfig directly, so each ApiMethod built here gets its own new ApiService.
        return new ApiMethod(provideContext(), provideConfig());
    }
}
