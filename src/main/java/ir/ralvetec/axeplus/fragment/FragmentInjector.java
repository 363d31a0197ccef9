/*
 * Assigns BaseFragment's package-private injected fields directly. This lets code outside the
 * application component supply a UiHelper or ApiMethod.
 */
package ir.ralvetec.axeplus.fragment;

import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.util.UiHelper;

public final class FragmentInjector {
    public static void setMessageHelper(BaseFragment fragment, UiHelper messageHelper) {
        fragment.messageHelper = messageHelper;
    }

    public static void setApiMethod(BaseFragment fragment, ApiMethod apiMethod) {
        fragment.apiMethod = apiMethod;
    }
}
