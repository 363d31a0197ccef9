/*
 * Takes a subject line for a new support request and sends it through ApiMethod.newSupport, with
 * this dialog as the ResponseCallback. Submit is disabled during the request and re-enabled by any
 * response or error. For request code 21, a true status passes the returned data, cast to Support,
 * to the optional listener. The dialog closes on either status. Code -1 and onError show a toast
 * and keep the dialog open.
 */
package ir.ralvetec.axeplus.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Support;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class SupportRequestDialog extends BaseDialog implements View.OnClickListener, ApiMethod.ResponseCallback {

    private EditText titleInput;
    private Button submitButton;

    private OnSupportSubmittedListener listener;

    public interface OnSupportSubmittedListener {
        void onSupportSubmitted(Support support);
    }

    public SupportRequestDialog(@NonNull BaseActivity activity) {
        super(activity);

        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_new_support_request);

        titleInput = findViewById(R.id.et_title);
        submitButton = findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
    }

    public void setListener(OnSupportSubmittedListener listener) {
        this.listener = listener;
    }

    private boolean isInputValid() {

        // A subject under three characters, empty included, is rejected with a toast; whitespace
        // counts toward the length.
        if (titleInput.getText().toString().equals("") || titleInput.getText().toString().length() < 3) {

            activity.showToast("متن موضوع درخواست باید حداقل سه حرف باشد!");

            return false;

        }

        return true;

    }

    @Override
    public void onResponse(Response response, int requestCode, Call call, Callback callback) {

        submitButton.setEnabled(true);

        switch (requestCode) {

            case -1:

                activity.showToast("درخواست شما ثبت نشد، دوباره تلاش کنید");

                break;

            case 21:

                ApiResponse apiResponse = (ApiResponse) response.body();

                if (apiResponse.status) {

                    // For this request code, data must hold a Support or the cast throws
                    // ClassCastException. No success toast is shown here; any feedback is left to
                    // the listener.
                    if (listener != null)
                        listener.onSupportSubmitted((Support) apiResponse.data);

                }
                else {

                    activity.showToast("درخواست شما ثبت نشد، دوباره تلاش کنید");

                }

                dismiss();

                break;

        }

    }

    @Override
    public void onError(Throwable t, Call call, Callback callback) {

        submitButton.setEnabled(true);

        activity.showToast("درخواست شما ثبت نشد، اتصال خود را بررسی کنید و دوباره تلاش کنید");

    }

    @Override
    public void onClick(View v) {

        if (!isInputValid())
            return;

        // Disabling stops repeat taps from sending duplicate requests until a callback re-enables
        // the button.
        submitButton.setEnabled(false);

        getApi().newSupport(titleInput.getText().toString(), this);

    }

}
