/*
 * Collects a phone number to start a password reset and checks it with the PHONE rule. It then
 * sends the number through the API, passing this fragment as the callback. A reply with request
 * code 8 and a true status opens the code-entry screen, which is handed the same number. The
 * prompt text is set in setUp, where the login and cancel buttons are hidden, and only the confirm
 * button is returned as clickable.
 */
package ir.ralvetec.axeplus.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.ApiResponse;

import retrofit2.Response;

public class PasswordResetSendSmsFragment extends AuthFragment {

    private TextView titleView;
    private EditText phoneInput;
    private Button confirmButton;
    private Button loginButton;
    private Button cancelButton;

    @Override
    protected void initViews(View view) {
        // Runs the base class's view setup first, then binds this layout's own views, which setUp
        // and the click handler read later.
        super.initViews(view);

        titleView = view.findViewById(R.id.tv_title);
        phoneInput = view.findViewById(R.id.et_phone);
        confirmButton = view.findViewById(R.id.btn_confirm);
        loginButton = view.findViewById(R.id.btn_login);
        cancelButton = view.findViewById(R.id.btn_cancel);
    }

    private boolean validatePhone() {
        // A false result from validate stops submitPhone before inputs are disabled or any request
        // is sent.
        if (!validate(phoneInput, ValidationRule.PHONE, "شماره موبایل")) return false;
        return true;
    }

    private void submitPhone() {

        if (!validatePhone())
            return;

        // Inputs are disabled before the request goes out, so the number cannot be changed while
        // the call is pending.
        disableInputs();
        // The reply comes back to this fragment's onResponse or onError, because this is passed as
        // the callback.
        getApiMethod().passwordResetSendSms(phoneInput.getText().toString(), this);
    }

    // --------------------------------------------------------------------------------
    // BaseFragment Items
    // --------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_send_sms;
    }

    @Override
    protected void setUp() {
        titleView.setText("برای بازیابی رمز عبور شماره موبایل خود را وارد کنید");

        // Both buttons are hidden here, so they cannot be tapped on this screen.
        loginButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        // Only the confirm button is listed, so the login branch in onClick is reached only if the
        // hidden login button gets a listener some other way.
        return new View[]{confirmButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[]{phoneInput};
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submitPhone();
        } else if (v == loginButton) {
            navigateTo(new LoginFragment(), true);
        }
    }

    // --------------------------------------------------------------------------------
    // Retrofit callbacks
    // --------------------------------------------------------------------------------

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback callback) {
        super.onResponse(response, requestCode, call, callback);
        // The base drops a reply that arrives after the fragment has left, and so does this.
        if (getContext() == null)
            return;

        // Replies are told apart by request code: 8 goes on to code entry, -1 shows a generic
        // error, and any other code is ignored.
        switch (requestCode) {
            case 8:
                ApiResponse apiResponse = (ApiResponse) response.body();
                // A false status keeps the user on this screen and shows the server's message.
                if (!apiResponse.status) {
                    showError(apiResponse.message);
                    return;
                }

                // The number is read from the input again when the reply arrives, and newInstance
                // stores it in the next fragment's arguments.
                navigateTo(ValidateCodeFragment.newInstance(phoneInput.getText().toString()), false);
                break;
            case -1:
                showError("خطا");
                break;
        }
    }

    @Override
    public void onError(Throwable e, retrofit2.Call call, retrofit2.Callback callback) {
        super.onError(e, call, callback);
    }
}
