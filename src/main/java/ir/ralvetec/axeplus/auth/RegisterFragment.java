/*
 * Final registration step: takes the phone and verification code passed from the previous screen,
 * asks for a name and a password typed twice, and sends all four with registerComplete. On success
 * the returned ApiToken is stored in Session and the activity closes. A false status keeps the
 * form open with the server's message. phone and code come from the fragment arguments through
 * setUp, and nothing here edits them.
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

public class RegisterFragment extends AuthFragment {

    private String phone;
    private String code;

    private EditText nameInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button confirmButton;

    /**
     * Puts phone and code in the arguments, which a restored fragment keeps. setUp reads them, and
     * submit sends them unchanged.
     */
    public static RegisterFragment newInstance(String phone, String code) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setUp() {
        // getArguments returns null unless the fragment was built through newInstance, so that is
        // the required way to create it.
        phone = getArguments().getString("phone");
        code = getArguments().getString("code");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        nameInput = view.findViewById(R.id.et_name);
        passwordInput = view.findViewById(R.id.et_pass);
        confirmInput = view.findViewById(R.id.et_pass_confirm);
        confirmButton = view.findViewById(R.id.btn_confirm);
    }

    @Override
    protected void refresh() {

    }

    /**
     * Checks run in order and stop at the first failure. For example, name "Al" fails NAME's
     * minimum of 3 before the password is looked at.
     */
    private boolean validateInputs() {
        if (!validate(nameInput, ValidationRule.NAME, "نام")) {
            return false;
        }

        if (!validate(passwordInput, ValidationRule.PASSWORD, "رمز عبور")) {
            return false;
        }

        // Compared only after the password passes its rule. Unlike validate, this failure does not
        // open the keyboard.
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

        String name = nameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // confirmInput is not sent; it only guards against a mistyped password.
        getApiMethod().registerComplete(phone, code, name, password, this);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{confirmButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[]{nameInput, passwordInput, confirmInput};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_register;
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
            // Only code 6 is handled. A false status shows the server's message and keeps the form
            // open.
            if (requestCode == 6) {
                ApiResponse registerComplete = (ApiResponse) response.body();
                if (registerComplete.status == false) {
                    showError(registerComplete.message);
                    return;
                }

                // The cast relies on the reply carrying an ApiToken in data. Storing it signs the
                // new user in before the activity closes.
                Session.saveSession(getContext(), (ApiToken) registerComplete.data);
                Toast.makeText(getContext(), "ثبت نام انجام شد", Toast.LENGTH_LONG).show();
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
