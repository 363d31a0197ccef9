/*
 * Builds the app's one AppComponent in onCreate and exposes it through getComponent, which returns
 * null if it is called before onCreate has run.
 */
package ir.ralvetec.axeplus.di;

import android.app.Application;

public class AxePlusApplication extends Application {

    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();

        component = buildComponent();
    }

    public AppComponent getComponent() {
        return component;
    }

    private AppComponent buildComponent() {
        return DaggerAppComponent.builder()
                .setAppModule(new AppModule(getApplicationContext()))
                .build();
    }

}
