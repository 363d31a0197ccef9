/*
 * Shows the signed-in user's name and phone, first from values cached in Session and then from a
 * fresh server reply, and offers a website link and a two-press logout. refresh starts getUser
 * with this fragment as callback and at once fills the views from Session, so the cached values
 * stay on screen until onResponse saves and shows the server's user. phoneTemplate is captured
 * from the layout in initViews and filled by every showUser call, so initViews must run before any
 * showUser. exitPending and the handler together give a two-second window in which a second logout
 * press clears the stored session.
 */
package ir.ralvetec.axeplus.auth;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.fragment.BaseFragment;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.User;
import ir.ralvetec.axeplus.util.Session;
import ir.ralvetec.axeplus.util.UiHelper;

import retrofit2.Response;

public class AccountFragment extends BaseFragment implements ApiMethod.ResponseCallback {

    private TextView nameView;
    private TextView phoneView;
    /**
     * Original layout text of phoneView, kept because setText overwrites it and each fill must
     * start again from the unfilled template.
     */
    private String phoneTemplate;
    private View websiteButton;
    private View logoutButton;

    /**
     * True from a first logout press until the handler resets it two seconds later; a press while
     * it is true logs out.
     */
    private boolean exitPending = false;
    private Handler handler = new Handler();

    @Override
    protected void setUp() {

    }

    @Override
    protected void initViews(View view) {
        nameView = view.findViewById(R.id.tv_name);
        phoneView = view.findViewById(R.id.tv_phone);
        phoneTemplate = phoneView.getText().toString();
        websiteButton = view.findViewById(R.id.btn_website);
        logoutButton = view.findViewById(R.id.btn_logout);
    }


    @Override
    protected void refresh() {
        // Asynchronous: the reply reaches onResponse after the cached values below are already
        // shown.
        getApiMethod().getUser(this);

        String name = Session.getPref(getContext(), "user_name");
        String phone = Session.getPref(getContext(), "user_phone");
        showUser(name, phone);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                websiteButton,
                logoutButton
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_account;
    }

    @Override
    public void onClick(View v) {
        // The else branch covers logoutButton, the only other view that getClickableViews returns.
        if (v == websiteButton) {
            UiHelper.openUrl(getContext(), getString(R.string.domain));

        } else {
            // Logging out needs a second press within two seconds
            if (exitPending) {
                logout();

            } else {
                exitPending = true;
                showMessage("برای تایید خروج، بار دیگر دکمه خروج از حساب را انتخاب کنید");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A reset that fires after the fragment has detached returns early without
                        // touching the flag.
                        if (getContext() == null) {
                            return;
                        }

                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    private void showUser(User user) {
        // Relies on the layout text, kept in phoneTemplate, holding a "*" placeholder. replace
        // substitutes every "*" in that text, so a later call shows its own phone.
        phoneView.setText(phoneTemplate.replace("*", user.phone));

        nameView.setText(user.name);
    }

    private void showUser(String name, String phone) {
        phoneView.setText(phoneTemplate.replace("*", phone));

        nameView.setText(name);
    }

    /**
     * Blanks all four stored values (token, id, name and phone), then closes the hosting activity.
     */
    private void logout() {
        Session.setPref(getContext(), "api_token", "");
        Session.setPref(getContext(), "user_id", "");
        Session.setPref(getContext(), "user_name", "");
        Session.setPref(getContext(), "user_phone", "");

        showMessage("خروج از حساب انجام شد");
        getActivity().finish();
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback callback) {
        // Drops a reply that arrives after the fragment has left, since getContext below would
        // then be null.
        if (getActivity() == null) {
            return;
        }

        // -1 marks a failed request
        if (requestCode != -1) {
            // Only code 16 is handled; other codes are ignored. The user is saved to
            // Session before being shown, so the next refresh starts from these values.
            if (requestCode == 16) {
                ApiResponse user = (ApiResponse) response.body();
                Session.saveUser(getContext(), (User) user.data);
                showUser((User) user.data);
            }
        } else {
            showMessage("خطا هنگام دریافت اطلاعات، دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");
        }
    }

    @Override
    public void onError(Throwable e, retrofit2.Call call, retrofit2.Callback callback) {
        // On a network failure the views keep the cached Session values that refresh already
        // showed.
        showMessage("خطا هنگام دریافت اطلاعات،اتصال خود را بررسی کنید و دوباره تلاش کنید");

    }
}
