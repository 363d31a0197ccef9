/*
 * First screen of the sign-up flow: validates a phone number and asks the server, through
 * registerSendSms, to send a code to it. On success it replaces itself with ValidateFragment for
 * that phone, off the back stack. The login button opens LoginFragment on the back stack, and
 * cancel closes the activity.
 */
package ir.ralvetec.axeplus.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.ApiResponse;

import retrofit2.Response;

public class SendSmsFragment extends AuthFragment {

    private TextView titleView;
    private EditText phoneInput;
    private Button confirmButton;
    private Button loginButton;
    private Button cancelButton;

    @Override
    protected void setUp() {
        // Uses titleView, which initViews sets, so initViews must already have run when setUp is
        // called.
        titleView.setText(R.string.register_title);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        titleView = view.findViewById(R.id.tv_title);
        phoneInput = view.findViewById(R.id.et_phone);
        confirmButton = view.findViewById(R.id.btn_confirm);
        loginButton = view.findViewById(R.id.btn_login);
        cancelButton = view.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        // All three buttons are locked while a request is pending, so the user can't switch to
        // login or cancel mid-request.
        return new View[]{confirmButton, loginButton, cancelButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[]{phoneInput};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_send_sms;
    }

    private boolean validateInputs() {
        if (!validate(phoneInput, ValidationRule.PHONE, "شماره موبایل")) {
            return false;
        }

        return true;
    }

    private void submit() {
        if (!validateInputs()) {
            return;
        }

        // Stays locked until the base onResponse or onError unlocks the form.
        disableInputs();

        String phone = phoneInput.getText().toString();
        getApiMethod().registerSendSms(phone, this);
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback callback) {
        // Called first, so the base hides the old error and unlocks the form before this reply is
        // handled.
        super.onResponse(response, requestCode, call, callback);
        // The base drops a reply that arrives after the fragment has left, and so does this.
        if (getContext() == null)
            return;

        if (requestCode != -1) {
            // Only code 4 is handled. A false status shows the server's message and keeps the user
            // here.
            if (requestCode == 4) {
                ApiResponse registerSendSms = (ApiResponse) response.body();
                if (registerSendSms.status == false) {
                    showError(registerSendSms.message);
                    return;
                }

                // The phone is read again from the input, not kept from submit. Without a
                // back-stack entry, back from the code screen does not return to this form.
                navigateTo(ValidateFragment.newInstance(phoneInput.getText().toString()), false);
            }
        } else {
            // A request code of -1 gets only a generic error.
            showError("خطا");
        }
    }

    @Override
    public void onError(Throwable e, retrofit2.Call call, retrofit2.Callback callback) {
        super.onError(e, call, callback);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submit();

        } else if (v == loginButton) {
            // On the back stack, so back returns to this form.
            navigateTo(new LoginFragment(), true);

        } else if (v == cancelButton) {
            getActivity().finish();
        }
    }


}
