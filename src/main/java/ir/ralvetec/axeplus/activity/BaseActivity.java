/*
 * Base for the app's activities: after the framework's own setup, onCreate asks the application's
 * component to fill the injected helper and apiService fields, which subclasses then reach through
 * the getters. It also offers shared helpers for fragment transactions, the storage-write
 * permission, toasts and reading intent extras. Subclasses must supply onClick, since this
 * abstract class implements View.OnClickListener without defining it, and setClickListeners routes
 * every given view to that one method.
 */
package ir.ralvetec.axeplus.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.di.AxePlusApplication;
import ir.ralvetec.axeplus.util.UiHelper;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    @Inject
    UiHelper helper;
    @Inject
    ApiMethod apiService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection follows super.onCreate, so helper and apiService are null until the next line;
        // a subclass must call super.onCreate before using them.
        super.onCreate(savedInstanceState);
        ((AxePlusApplication) getApplication()).getComponent().inject(this);
    }

    protected void setClickListeners(View... views) {
        for (View view : views) view.setOnClickListener(this);
    }

    public void addFragment(@IdRes int res, Fragment fragment, boolean addToBackStack) {
        // The two branches differ only in addToBackStack(null); with it, Back undoes this add
        // before leaving the activity.
        if (addToBackStack) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(res, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(res, fragment)
                    .commit();
        }
    }

    public void replaceFragment(@IdRes int res, Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(res, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(res, fragment)
                    .commit();
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts the system
     * request with code 229 and returns false at once, so the caller must wait for the permission
     * result callback rather than act on this value.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    229);
            return false;
        }
    }

    /**
     * Works like checkStoragePermission, but the caller picks the request code that the result
     * callback will carry.
     */
    public boolean checkStoragePermissionWithCode(int code) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    code);
            return false;
        }
    }

    public void showToast(String text) {
        getHelper().showToast(this, text);
    }

    protected String getStringExtra(String key) {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all this returns an empty string, but a key missing from an existing
        // Bundle gives getString's null.
        if (bundle == null) return "";
        return bundle.getString(key);
    }

    protected boolean getBooleanExtra(String key) {
        Bundle bundle = getIntent().getExtras();
        // getBoolean also yields false for a missing key, so an absent extra and a false one look
        // the same.
        if (bundle == null) return false;
        return bundle.getBoolean(key);
    }

    public ApiMethod getApiService() {
        return apiService;
    }

    public UiHelper getHelper() {
        return helper;
    }
}
