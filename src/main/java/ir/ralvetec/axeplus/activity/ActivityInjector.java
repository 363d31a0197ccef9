/*
 * Sets a UiHelper or an ApiMethod straight into a BaseActivity's package-private fields, with one
 * static method per field and no checks.
 */
package ir.ralvetec.axeplus.activity;

import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.util.UiHelper;

public final class ActivityInjector {
    public static void injectHelper(BaseActivity activity, UiHelper helper) {
        activity.helper = helper;
    }

    public static void injectApiService(BaseActivity activity, ApiMethod apiService) {
        activity.apiService = apiService;
    }
}
