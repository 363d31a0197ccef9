/*
 * Last step of the password reset: takes the phone and code passed in, asks for a new password
 * typed twice, and sends it with passwordResetChange. On success the reply's ApiToken is stored in
 * Session, so the user is signed in at once and the activity closes. A false status keeps the form
 * open with the server's message.
 */
package ir.ralvetec.axeplus.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.ApiToken;
import ir.ralvetec.axeplus.util.Session;

import retrofit2.Response;

public class ResetPasswordFragment extends AuthFragment {

    private String phone;
    private String code;

    private EditText passwordInput;
    private EditText confirmInput;
    private Button confirmButton;

    /**
     * Puts phone and code in the arguments, where setUp reads them. Building the fragment any
     * other way leaves getArguments null.
     */
    public static ResetPasswordFragment newInstance(String phone, String code) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setUp() {
        phone = getArguments().getString("phone");
        code = getArguments().getString("code");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        passwordInput = view.findViewById(R.id.et_pass);
        confirmInput = view.findViewById(R.id.et_pass_confirm);
        confirmButton = view.findViewById(R.id.btn_confirm);
    }

    @Override
    protected void refresh() {

    }

    /**
     * The rule is checked before the match. For example, "abcdefgh" and "abcdefgx" pass PASSWORD's
     * 8–11 length but fail the match.
     */
    private boolean validateInputs() {
        if (!validate(passwordInput, ValidationRule.PASSWORD, "رمز عبور")) {
            return false;
        }

        if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            showError("تکرار رمز عبور صحیح نیست");
            return false;
        }

        return true;
    }

    private void submit() {
        if (!validateInputs()) {
            return;
        }

        disableInputs();

        String password = passwordInput.getText().toString();
        // The phone and code sent are the ones from the arguments, unchanged. confirmInput's text
        // is not sent.
        getApiMethod().passwordResetChange(phone, code, password, this);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{confirmButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[]{passwordInput, confirmInput};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_reset_password;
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
            // Only code 10 is handled. A false status shows the server's message and keeps the form
            // open.
            if (requestCode == 10) {
                ApiResponse passwordChange = (ApiResponse) response.body();
                if (passwordChange.status == false) {
                    showError(passwordChange.message);
                    return;
                }

                // The cast relies on the reply carrying an ApiToken in data. Saving it is what
                // signs the user in.
                Session.saveSession(getContext(), (ApiToken) passwordChange.data);
                Toast.makeText(getContext(), "رمز عبور شما تغییر کرد و وارد حساب کاربری خود شده اید", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        } else {
            showError("خطا");
        }
    }

    @Override
    public void onError(Throwable e, retrofit2.Call call, retrofit2.Callback callback) {
        // Only the base handling runs: a connection error and an unlocked form.
        super.onError(e, call, callback);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submit();
        }
    }

}
