/*
 * Common base for the app's dialogs. It keeps the owning activity and starts the dialog
 * non-cancelable. In onCreate it removes the title, makes the window background transparent, sets
 * a fade animation, and has the application's component inject the navigator and API helper.
 */
package ir.ralvetec.axeplus.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.di.AxePlusApplication;
import ir.ralvetec.axeplus.util.UiHelper;

import javax.inject.Inject;

public class BaseDialog extends Dialog {

    /**
     * Filled by injection in onCreate, so this and api are null until the dialog has been created;
     * DialogInjector can also assign them.
     */
    @Inject UiHelper navigator;
    @Inject ApiMethod api;

    protected BaseActivity activity;

    public BaseDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.AppTheme_Dialog_FullScreen);

        this.activity = activity;

        setCancelable(false);
    }

    public BaseDialog(@NonNull BaseActivity activity, int themeResId) {
        super(activity, themeResId);

        this.activity = activity;

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, so subclasses call super.onCreate
        // first, as each one here does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.AppTheme_Animation_Fade;

        ((AxePlusApplication) activity.getApplication()).getComponent().inject(this);
    }

    public UiHelper getNavigator() {
        return navigator;
    }

    public ApiMethod getApi() {
        return api;
    }

}
