/*
 * Shared base for the sign-in screens: it locks and unlocks the form around a request, validates
 * text fields against length and mobile rules, swaps screens inside auth_container and runs a
 * resend countdown. A subclass's submit validates, calls disableInputs and starts a request with
 * itself as callback. onResponse and onError here unlock the form again, so subclasses call super
 * first and then handle their own request code. The subclass's getClickableViews and getInputs
 * decide which views are locked. errorView holds one message at a time: every reply hides it and
 * showError shows it.
 */
package ir.ralvetec.axeplus.auth;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.fragment.BaseFragment;

import retrofit2.Response;

public abstract class AuthFragment extends BaseFragment implements ApiMethod.ResponseCallback {

    private Handler handler = new Handler();

    /**
     * Starts at 60 for each new fragment instance and is only ever decremented, by
     * startCountdown's ticks.
     */
    private int resendCountdown = 60;
    private ProgressBar progressBar;
    private TextView errorView;

    @Override
    protected void initViews(View view) {
        // Taken from the activity rather than the fragment's view, so every fragment in
        // auth_container shares the same spinner.
        progressBar = getActivity().findViewById(R.id.progress);
        errorView = view.findViewById(R.id.tv_error);
    }

    /**
     * Shows the spinner and disables every clickable view and input, so the user can't tap again
     * while a request is pending.
     */
    protected void disableInputs() {
        progressBar.setVisibility(View.VISIBLE);
        for (View view : getClickableViews()) {
            view.setEnabled(false);
        }
        for (EditText editText : getInputs()) {
            editText.setEnabled(false);
        }
    }

    protected void enableInputs() {
        progressBar.setVisibility(View.INVISIBLE);
        for (View view : getClickableViews()) {
            view.setEnabled(true);
        }
        for (EditText editText : getInputs()) {
            editText.setEnabled(true);
        }
    }

    /**
     * Replaces whatever is in auth_container. With addToBackStack, back returns to the current
     * screen; without it, the current screen is dropped.
     */
    protected void navigateTo(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getFragmentManager().beginTransaction().replace(R.id.auth_container, fragment).addToBackStack(null).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.auth_container, fragment).commit();
        }
    }

    /**
     * Checks in a fixed order (required, minimum length, maximum length, mobile prefix) and stops
     * at the first failure, showing an error and the keyboard on that field. For example, "0912"
     * under PHONE is not empty, but 4 < 11, so the minimum-length message appears. The prefix test
     * reads charAt(1) and so needs at least two characters; PHONE's minimum of 11 guarantees that
     * before the test is reached.
     */
    protected boolean validate(EditText editText, ValidationRule rule, String name) {
        String value = editText.getText().toString();
        if (rule.required && value.equals("")) {
            showError(name + " را وارد کنید");
            getMessageHelper().showKeyboard(editText);

            return false;

        } else if (value.length() < rule.minLength) {
            showError(name + " باید حداقل " + String.valueOf(rule.minLength) + " باشد");
            getMessageHelper().showKeyboard(editText);

            return false;

        } else if (value.length() > rule.maxLength) {
            showError(name + " باید حداکثر " + String.valueOf(rule.maxLength) + " باشد");
            getMessageHelper().showKeyboard(editText);

            return false;

        } else if (rule.mobileFormat && (value.charAt(0) != '0' || value.charAt(1) != '9')) {
            showError("شماره موبایل وارد شده صحیح نیست");
            getMessageHelper().showKeyboard(editText);

            return false;

        }

        return true;
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback callback) {
        if (getContext() == null) {
            return;
        }

        // Hides any earlier error first, so a subclass may then show the server's message for this
        // reply.
        errorView.setVisibility(View.INVISIBLE);
        enableInputs();
    }

    @Override
    public void onError(Throwable e, retrofit2.Call call, retrofit2.Callback callback) {
        if (getContext() == null) {
            return;
        }

        // Shows a connection error and unlocks the form so the user can try again.
        showError("خطا هنگام اتصال، مجددا تلاش کنید");
        enableInputs();
    }

    protected void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    protected abstract EditText[] getInputs();

    // Counts down once a second, then enables the resend button again
    protected void startCountdown(final TextView resendButton) {
        // Disabled at once; the first tick comes one second later.
        resendButton.setEnabled(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }

                // Trace from 60: the first tick shows 59, and the 60th tick, about a minute in,
                // reaches 0.
                resendCountdown--;

                String s = "بعد از " + String.valueOf(resendCountdown) + " ثانیه";
                resendButton.setText(getString(R.string.resend_or_change_number).replace("*", s));

                if (resendCountdown == 0) {
                    resendButton.setEnabled(true);
                    // At 0 the whole "(*)" part of the template is removed, overwriting the
                    // countdown text set just above.
                    resendButton.setText(getString(R.string.resend_or_change_number).replace("(*)", ""));

                } else {
                    // Reposts this same Runnable, so one chain keeps ticking until zero or until
                    // the fragment detaches.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Lengths are inclusive character counts. PHONE is exactly 11 and starts with "09", PASSWORD
     * is 8–11, NAME is 3–64, CODE is exactly 5 and EMPTY only has to be filled.
     */
    protected static class ValidationRule {
        public static ValidationRule PHONE = new ValidationRule(11, 11, true, true);
        public static ValidationRule PASSWORD = new ValidationRule(8, 11, true, false);
        public static ValidationRule NAME = new ValidationRule(3, 64, true, false);
        public static ValidationRule CODE = new ValidationRule(5, 5, true, false);
        /**
         * Integer.MAX_VALUE removes the upper bound, and with minLength 0 only the required check
         * can fail.
         */
        public static ValidationRule EMPTY = new ValidationRule(0, Integer.MAX_VALUE, true, false);

        private int minLength;
        private int maxLength;
        private boolean required;
        private boolean mobileFormat;

        public ValidationRule(int minLength, int maxLength, boolean required, boolean mobileFormat) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.required = required;
            this.mobileFormat = mobileFormat;
        }

    }
}
