/*
 * Second sign-up step: puts the phone into the title, starts the resend countdown and sends the
 * typed code with registerValidate. On success it passes the phone and the code to
 * RegisterFragment, replacing itself off the back stack. Once the countdown enables the resend
 * button, it leads back to a fresh SendSmsFragment.
 */
package ir.ralvetec.axeplus.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.ApiResponse;

import retrofit2.Response;

public class ValidateFragment extends AuthFragment {

    private String phone;

    private TextView titleView;
    private EditText codeInput;
    private Button confirmButton;
    private Button resendButton;

    public static ValidateFragment newInstance(String phone) {
        ValidateFragment fragment = new ValidateFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setUp() {
        phone = getArguments().getString("phone");
        // The layout title is a template whose "*" becomes the phone; titleView must already be
        // set by initViews.
        titleView.setText(titleView.getText().toString().replace("*", phone));

        // Keeps resend disabled for 60 seconds on this new instance.
        startCountdown(resendButton);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        titleView = view.findViewById(R.id.tv_title);
        codeInput = view.findViewById(R.id.et_code);
        confirmButton = view.findViewById(R.id.btn_confirm);
        resendButton = view.findViewById(R.id.btn_resend);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{confirmButton, resendButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[]{codeInput};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_validate;
    }

    private boolean validateInputs() {
        // A four-character code such as "1234" fails CODE's minimum of 5.
        if (!validate(codeInput, ValidationRule.CODE, "کد تأیید")) {
            return false;
        }

        return true;
    }

    private void submit() {
        if (!validateInputs()) {
            return;
        }

        disableInputs();

        String code = codeInput.getText().toString();
        // The phone comes from the arguments, not from an input on this screen.
        getApiMethod().registerValidate(phone, code, this);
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
            // Only code 5 is handled. A false status shows the server's message and keeps the user
            // here.
            if (requestCode == 5) {
                ApiResponse registerValidate = (ApiResponse) response.body();
                if (registerValidate.status == false) {
                    showError(registerValidate.message);
                    return;
                }

                // The code is read again from the input and handed on, so RegisterFragment sends
                // the same code that passed validation.
                navigateTo(RegisterFragment.newInstance(phone, codeInput.getText().toString()), false);
            }
        } else {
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

        } else if (v == resendButton) {
            // Off the back stack, so this screen is replaced by a blank phone form where the
            // number is entered again.
            navigateTo(new SendSmsFragment(), false);
        }
    }


}
