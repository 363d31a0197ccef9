package ir.ralvetec.axeplus.util;

import android.content.Intent;

import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.Payment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys one file through the web payment gate: the server gives the gate's address and the browser
 * takes over. The browser later brings the user back to FileActivity with "msg_from_browser", and
 * the file fetched then tells whether it was bought. Market type 0 has no in-app billing, so no
 * result ever comes back through onActivityResult.
 */
public class PurchaseManager {

    private BaseActivity activity;
    private File file;
    private PurchaseCallback callback;

    public PurchaseManager(BaseActivity activity, File file, PurchaseCallback callback) {
        this.activity = activity;
        this.file = file;
        this.callback = callback;
    }

    /**
     * Asks the server for a payment gate for this file; the answer goes to the payment callback.
     */
    public void onPayClicked() {
        activity.getApiService().payment(file.fileCode, Market.getMarketName(), createPaymentCallback());
    }

    /**
     * The browser path returns through a new intent, not an activity result, so nothing is done
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops the callback, so an answer that arrives after the screen is gone is ignored.
     */
    public void release() {
        callback = null;
    }

    private ApiMethod.ResponseCallback createPaymentCallback() {
        return new ApiMethod.ResponseCallback() {
            @Override
            public void onResponse(Response response, int requestCode, Call call, Callback retrofit) {
                if (callback == null) return;

                // Only code 11 with a true status goes on to the gate; anything else (-1, a false
                // status, another code) is a failed purchase.
                ApiResponse apiResponse = (ApiResponse) response.body();
                if (requestCode == 11 && apiResponse.status)
                    UiHelper.openUrl(activity, ((Payment) apiResponse.data).url);
                else
                    callback.onFailed();
            }

            @Override
            public void onError(Throwable throwable, Call call, Callback retrofit) {
                if (callback == null) return;

                callback.onFailed();
            }
        };
    }

    public interface PurchaseCallback {
        void onSuccess();

        void onFailed();
    }
}
