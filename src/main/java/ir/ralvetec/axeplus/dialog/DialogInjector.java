/*
 * Assigns a BaseDialog's navigator and API fields directly, outside the component injection done
 * in onCreate.
 */
package ir.ralvetec.axeplus.dialog;

import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.util.UiHelper;

public final class DialogInjector {

    public static void setNavigator(BaseDialog dialog, UiHelper navigator) {
        dialog.navigator = navigator;
    }

    public static void setApi(BaseDialog dialog, ApiMethod api) {
        dialog.api = api;
    }

}
