/*
 * Login screen: checks the phone and password, sends them with login and, on a successful reply,
 * stores the returned token in Session and closes the activity. A false status leaves the user on
 * the form with the server's message. The reset button opens the SMS password-reset flow on the
 * back stack, so back returns here.
 */
package ir.ralvetec.axeplus.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.ApiToken;
import ir.ralvetec.axeplus.util.Session;

import retrofit2.Response;

public class LoginFragment extends AuthFragment {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button confirmButton;
    private Button resetButton;

    @Override
    protected void setUp() {

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        phoneInput = view.findViewById(R.id.et_phone);
        passwordInput = view.findViewById(R.id.et_pass);
        confirmButton = view.findViewById(R.id.btn_confirm);
        resetButton = view.findViewById(R.id.btn_reset_password);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        // This list and getInputs below feed AuthFragment's disableInputs and enableInputs.
        return new View[]{confirmButton, resetButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[]{phoneInput, passwordInput};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_login;
    }

    /**
     * Phone first, then password, so only the first bad field shows an error. For example,
     * "09123456789" with password "1234567" passes PHONE but fails PASSWORD's minimum of 8.
     */
    private boolean validateInputs() {
        if (!validate(phoneInput, ValidationRule.PHONE, "شماره موبایل")) {
            return false;
        }

        if (!validate(passwordInput, ValidationRule.PASSWORD, "رمز عبور")) {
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
        String password = passwordInput.getText().toString();
        getApiMethod().login(phone, password, this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submit();

        } else if (v == resetButton) {
            navigateTo(new PasswordResetSendSmsFragment(), true);
        }
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback callback) {
        // Called first, so the base hides the old error before this method may show the server's
        // message.
        super.onResponse(response, requestCode, call, callback);
        // The base drops a reply that arrives after the fragment has left, and so does this.
        if (getContext() == null)
            return;

        if (requestCode != -1) {
            // Only code 7 is handled. A false status shows the server's message and keeps the user
            // here.
            if (requestCode == 7) {
                ApiResponse login = (ApiResponse) response.body();
                if (login.status == false) {
                    showError(login.message);
                    return;
                }

                // The cast relies on the login reply carrying an ApiToken in data.
                Session.saveSession(getContext(), (ApiToken) login.data);
                Toast.makeText(getContext(), "ورود انجام شد", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        } else {
            // A request code of -1 gets only a generic error; the base has already unlocked the
            // form.
            showError("خطا");
        }
    }

    @Override
    public void onError(Throwable e, retrofit2.Call call, retrofit2.Callback callback) {
        // Only the base handling runs: a connection error and an unlocked form.
        super.onError(e, call, callback);
    }
}
