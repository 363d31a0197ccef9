/*
 * Declares the injection entry points: one inject method each for BaseFragment, BaseActivity and
 * BaseDialog. DaggerAppComponent implements them and fills in the helper and API objects.
 */
package ir.ralvetec.axeplus.di;

import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.dialog.BaseDialog;
import ir.ralvetec.axeplus.fragment.BaseFragment;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {

    void inject(BaseFragment baseFragment);

    void inject(BaseActivity baseActivity);

    void inject(BaseDialog baseDialog);
}
