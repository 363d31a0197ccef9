/*
 * Second step of the password reset: the user enters the code that was sent to the phone number.
 * The number arrives in the "phone" argument written by newInstance. setUp reads it into
 * phoneNumber and puts it into the title. It is then sent with the code in the validate request. A
 * reply with request code 9 and a true status opens ResetPasswordFragment, which is given both the
 * number and the code. The resend button goes back to a new phone-entry fragment.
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

public class ValidateCodeFragment extends AuthFragment {

    /**
     * Create the fragment with this method, not the constructor: setUp reads getArguments(), which
     * is null on a fragment created without setArguments, so the lookup would throw.
     */
    public static ValidateCodeFragment newInstance(String phoneNumber) {
        // The number goes into the arguments, so a fragment rebuilt after a restore keeps it.
        ValidateCodeFragment fr = new ValidateCodeFragment();
        Bundle args = new Bundle();
        // The key "phone" must match the key that setUp reads.
        args.putString("phone", phoneNumber);
        fr.setArguments(args);
        return fr;
    }

    // --------------------------------------------------------------------------------
    // Views and variables
    // --------------------------------------------------------------------------------
    private TextView titleView;
    private EditText codeInput;
    private Button confirmButton;
    private Button resendButton;

    /**
     * Null until setUp runs; filled from the arguments and used for both the title and the
     * validate request.
     */
    private String phoneNumber;

    // --------------------------------------------------------------------------------
    // -- User methods
    // --------------------------------------------------------------------------------

    /**
     * Initiate fragment views
     */
    @Override
    protected void initViews(View v) {
        super.initViews(v);

        titleView = v.findViewById(R.id.tv_title);
        codeInput = v.findViewById(R.id.et_code);
        confirmButton = v.findViewById(R.id.btn_confirm);
        resendButton = v.findViewById(R.id.btn_resend);
    }

    private boolean validateCode() {
        // The EMPTY rule only rejects a blank entry; the code's length and format are not checked
        // here.
        if (!validate(codeInput, ValidationRule.EMPTY, "کد تأیید")) return false;
        return true;
    }

    private void submitCode() {

        if (!validateCode())
            return;

        disableInputs();
        // The number sent comes from the arguments; only the code is read from the input.
        getApiMethod().passwordResetValidate(phoneNumber, codeInput.getText().toString(), this);
    }

    // --------------------------------------------------------------------------------
    // BaseFragment items
    // --------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_validate;
    }

    @Override
    protected void setUp() {

        // The title holds a "*" placeholder that becomes the number from the arguments.
        phoneNumber = getArguments().getString("phone");
        // String.replace swaps every "*" in the layout's title for the number; a null number
        // (missing argument) makes replace throw a NullPointerException.
        titleView.setText(titleView.getText().toString().replace("*", phoneNumber));

        setClickListeners(resendButton);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[] {confirmButton, resendButton};
    }

    @Override
    protected EditText[] getInputs() {
        return new EditText[] {codeInput};
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submitCode();
        } else if (v == resendButton) {
            // Resend does not call the API itself; it opens a fresh phone-entry screen, where the
            // number must be typed and submitted again.
            navigateTo(new PasswordResetSendSmsFragment(), false);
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

        // Request code 9 leads on to the new-password screen, -1 shows a generic error, and any
        // other code is ignored.
        switch (requestCode) {
            case 9:
                ApiResponse apiResponse = (ApiResponse) response.body();
                // A false status leaves the user here with the server's message, so the code can
                // be corrected and sent again.
                if (!apiResponse.status) {
                    showError(apiResponse.message);
                    return;
                }

                // The code is read from the input when the reply arrives, so the value passed on
                // is whatever the field holds at that moment.
                navigateTo(ResetPasswordFragment.newInstance(phoneNumber, codeInput.getText().toString()), false);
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
