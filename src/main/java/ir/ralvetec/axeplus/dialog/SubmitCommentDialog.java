/*
 * Collects comment text for a given file and posts it through ApiMethod.comment, with this dialog
 * receiving the outcome as ResponseCallback. The submit button is disabled while a request is
 * pending and re-enabled by any response or error. Request code 15 is handled by reading the
 * ApiResponse status. A true status shows a toast and notifies the optional listener, and the
 * dialog closes either way. Code -1 and onError only show a toast and leave the dialog open to
 * retry.
 */
package ir.ralvetec.axeplus.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.File;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class SubmitCommentDialog extends BaseDialog implements View.OnClickListener, ApiMethod.ResponseCallback {

    private EditText commentInput;
    private Button submitButton;

    private OnCommentSubmittedListener listener;

    private File file;

    public interface OnCommentSubmittedListener {
        void onCommentSubmitted();
    }

    public SubmitCommentDialog(@NonNull BaseActivity activity, File file) {
        super(activity);

        this.file = file;

        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_submit_comment);

        commentInput = findViewById(R.id.et_body);
        submitButton = findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
    }

    public void setListener(OnCommentSubmittedListener listener) {
        this.listener = listener;
    }

    private boolean isInputValid() {

        // Text under three characters, empty included, is rejected with a toast; spaces count, so
        // three spaces pass.
        if (commentInput.getText().toString().equals("") || commentInput.getText().toString().length() < 3) {

            activity.showToast("متن نظر باید حداقل سه حرف باشد!");

            return false;

        }

        return true;

    }

    @Override
    public void onResponse(Response response, int requestCode, Call call, Callback callback) {

        submitButton.setEnabled(true);

        switch (requestCode) {

            // Code -1 shows a failure toast and keeps the dialog open for another try.
            case -1:

                activity.showToast("نظر شما ثبت نشد، دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");

                break;

            case 15:

                ApiResponse apiResponse = (ApiResponse) response.body();

                if (apiResponse.status) {

                    activity.showToast("نظر شما ثبت شد و پس از تأیید مدیر منتشر خواهد شد");

                    // The listener is optional; without one the toast is the only feedback.
                    if (listener != null)
                        listener.onCommentSubmitted();

                }
                else {

                    activity.showToast("نظر شما ثبت نشد، دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");

                }

                dismiss();

                break;

        }

    }

    @Override
    public void onError(Throwable t, Call call, Callback callback) {

        submitButton.setEnabled(true);

        activity.showToast("نظر شما ثبت نشد، اتصال خود را بررسی کنید و دوباره تلاش کنید");

    }

    @Override
    public void onClick(View v) {

        if (!isInputValid())
            return;

        // Disabling stops repeat taps from sending duplicate comments until a callback re-enables
        // the button.
        submitButton.setEnabled(false);

        // file.fileCode identifies the target file; the text is sent untrimmed.
        getApi().comment(file.fileCode, commentInput.getText().toString(), this);

    }

}
