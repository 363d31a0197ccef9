/*
 * Drives AuthActivity's fragments through sign-up, sign-in, password reset and the account screen,
 * and checks the local field rules. It types into and clicks views of whichever fragment sits in
 * auth_container. open() keeps the controller so that rotate() can recreate the activity. After
 * any step that switches screens, awaitScreen must run before the next helper call, because view,
 * type, text and click always look inside the current fragment. Synchronized blocks on the server
 * hold back its answers so a test can act while a request is still pending.
 */
package ir.ralvetec.axeplus;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.ralvetec.axeplus.activity.AuthActivity;
import ir.ralvetec.axeplus.activity.MainActivity;
import ir.ralvetec.axeplus.auth.AccountFragment;
import ir.ralvetec.axeplus.auth.LoginFragment;
import ir.ralvetec.axeplus.auth.RegisterFragment;
import ir.ralvetec.axeplus.auth.ResetPasswordFragment;
import ir.ralvetec.axeplus.auth.SendSmsFragment;
import ir.ralvetec.axeplus.auth.PasswordResetSendSmsFragment;
import ir.ralvetec.axeplus.auth.ValidateCodeFragment;
import ir.ralvetec.axeplus.auth.ValidateFragment;
import ir.ralvetec.axeplus.util.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four account jobs as a user does them in AuthActivity against the stand-in server, plus the
 * field rules' error paths.
 */
public class AuthJobsTest extends AppTestBase {
    /**
     * Eleven digits starting with 09, the only shape the phone checks in
     * fieldRulesShowTheirErrorsAndSendNothing let through.
     */
    private static final String PHONE = "09121234567";
    private static final String WRONG_CODE = "کد تأیید اشتباه است";

    /**
     * Kept so rotate() can recreate the same activity; activity is reassigned after every open and
     * rotation, because recreation yields a new instance.
     */
    private ActivityController<AuthActivity> controller;
    private AuthActivity activity;

    @Test
    public void signUpSavesTheSessionAndTheDrawerShowsTheName() {
        // A number already on the server makes the first confirm fail with the taken-number error,
        // and SendSmsFragment stays on screen.
        server.createUser("09120000000", "Taken", "password1");
        open();
        type(R.id.et_phone, "09120000000");
        click(R.id.btn_confirm);
        awaitError("این شماره موبایل قبلا ثبت نام شده است؛ وارد حساب خود شوید");
        assertTrue(screen() instanceof SendSmsFragment);

        type(R.id.et_phone, PHONE);
        click(R.id.btn_confirm);
        awaitScreen(ValidateFragment.class);
        assertEquals("کد تأیید پیامک شده به شماره " + PHONE + " را وارد کنید", text(R.id.tv_title));
        View resend = view(R.id.btn_resend);
        assertFalse(resend.isEnabled());
        // The resend button stays off for sixty looper seconds: it is still off at 59 and on at
        // exactly 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resend.isEnabled());
        // Rotating here checks that the code screen survives recreation before any code is typed.
        rotate(ValidateFragment.class);

        String code = server.smsCode(PHONE);
        // Picks a code that can't match the one sent: 22222 when the server sent 11111, otherwise
        // 11111.
        type(R.id.et_code, code.equals("11111") ? "22222" : "11111");
        click(R.id.btn_confirm);
        awaitError(WRONG_CODE);
        assertTrue(screen() instanceof ValidateFragment);

        type(R.id.et_code, code);
        click(R.id.btn_confirm);
        awaitScreen(RegisterFragment.class);
        rotate(RegisterFragment.class);
        type(R.id.et_name, "Sara");
        type(R.id.et_pass, "password1");
        type(R.id.et_pass_confirm, "password1");
        click(R.id.btn_confirm);
        // The activity finishing is the sign that the registration answer came back and was
        // handled.
        await("the activity to finish", activity::isFinishing);
        assertEquals("ثبت نام انجام شد", lastToast());
        assertTrue(Session.isLoggedIn(context));

        // A fresh MainActivity reads the saved session, so the name typed at registration shows in
        // its drawer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Sara", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void signInSavesTheSessionAndAWrongPasswordShowsTheServersMessage() {
        server.createUser(PHONE, "Sara", "password1");
        open();
        logIn("password2");
        awaitError("شماره موبایل یا رمز عبور اشتباه است");
        assertFalse(Session.isLoggedIn(context));
        synchronized (server) { // the user goes back before the answer, which is then dropped
            logIn("password1");
            activity.onBackPressed();
        }
        long left = System.currentTimeMillis();
        // Pumps the looper for one real second so the held answer, now released, can arrive and be
        // handled; the session must still be empty afterwards.
        await("the late answer", () -> System.currentTimeMillis() > left + 1000);
        assertFalse(Session.isLoggedIn(context));

        // logIn goes back to LoginFragment by itself when the back press has left another screen
        // showing.
        logIn("password1");
        await("the activity to finish", activity::isFinishing);
        assertEquals("ورود انجام شد", lastToast());
        // The saved name and phone come from the server's answer for the account created above.
        assertEquals("Sara", Session.getPref(context, "user_name"));
        assertEquals(PHONE, Session.getPref(context, "user_phone"));
    }

    @Test
    public void passwordResetSignsInWithTheNewPasswordOnly() {
        server.createUser(PHONE, "Sara", "password1");
        open();
        click(R.id.btn_login);
        awaitScreen(LoginFragment.class);
        click(R.id.btn_reset_password);
        awaitScreen(PasswordResetSendSmsFragment.class);
        // On the reset path the sign-in and cancel buttons are hidden.
        assertEquals(View.GONE, view(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_cancel).getVisibility());
        type(R.id.et_phone, PHONE);
        click(R.id.btn_confirm);

        awaitScreen(ValidateCodeFragment.class);
        rotate(ValidateCodeFragment.class);
        assertEquals("کد تأیید پیامک شده به شماره " + PHONE + " را وارد کنید", text(R.id.tv_title));
        // An empty code is refused on the device at once, so the error is read without waiting;
        // the two-digit code below does go to the server and gets the wrong-code error back.
        click(R.id.btn_confirm);
        assertEquals("کد تأیید را وارد کنید", text(R.id.tv_error));
        type(R.id.et_code, "12");
        click(R.id.btn_confirm);
        awaitError(WRONG_CODE);
        type(R.id.et_code, server.smsCode(PHONE));
        click(R.id.btn_confirm);

        awaitScreen(ResetPasswordFragment.class);
        rotate(ResetPasswordFragment.class);
        type(R.id.et_pass, "newpass12");
        type(R.id.et_pass_confirm, "newpass12");
        click(R.id.btn_confirm);
        await("the activity to finish", activity::isFinishing);
        assertEquals("رمز عبور شما تغییر کرد و وارد حساب کاربری خود شده اید", lastToast());
        assertEquals("Sara", Session.getPref(context, "user_name"));

        // Blanking the stored token makes the second open start signed out while user_name stays;
        // the old password must now fail and only the new one succeed.
        Session.setPref(context, "api_token", "");
        open();
        logIn("password1");
        awaitError("شماره موبایل یا رمز عبور اشتباه است");
        logIn("newpass12");
        await("the activity to finish", activity::isFinishing);
        assertTrue(Session.isLoggedIn(context));
    }

    @Test
    public void accountShowsTheUserOpensTheSiteAndLogsOutOnTwoPresses() {
        // Signs in directly, then overwrites the saved name and phone so the screen's first values
        // can be told apart from the server's.
        signIn(PHONE, "Sara");
        Session.setPref(context, "user_name", "Sara (old)");
        Session.setPref(context, "user_phone", "09120000009");
        // The stand-in answers under its own lock: holding it keeps the reply (16) back.
        synchronized (server) {
            // While the server lock is held the account screen can only show the saved values;
            // once the lock is released its request answers, and both the views and the preference
            // change to the server's values.
            open();
            assertTrue(screen() instanceof AccountFragment);
            assertEquals("Sara (old)", text(R.id.tv_name));
            assertEquals("شماره موبایل: 09120000009", text(R.id.tv_phone));
        }
        await("the server's name", () -> text(R.id.tv_name).equals("Sara"));
        assertEquals("شماره موبایل: " + PHONE, text(R.id.tv_phone));
        assertEquals("Sara", Session.getPref(context, "user_name"));

        click(R.id.btn_website);
        Intent site = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(context.getString(R.string.domain), site.getDataString());

        // The first press only warns. A second press 2.1 looper seconds later is treated as a new
        // first press and signs nothing out. A third press 1.9 seconds after that falls inside the
        // window, so it signs out, clears the saved name and finishes.
        click(R.id.btn_logout);
        assertEquals("برای تایید خروج، بار دیگر دکمه خروج از حساب را انتخاب کنید", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        click(R.id.btn_logout);
        assertTrue(Session.isLoggedIn(context));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        click(R.id.btn_logout);
        assertEquals("خروج از حساب انجام شد", lastToast());
        assertFalse(Session.isLoggedIn(context));
        assertEquals("", Session.getPref(context, "user_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fieldRulesShowTheirErrorsAndSendNothing() {
        open();
        // Phone checks: empty, seven digits (short of eleven), and two eleven-digit numbers that
        // don't start with 09.
        assertRule("", "شماره موبایل را وارد کنید", R.id.et_phone);
        assertRule("0912123", "شماره موبایل باید حداقل 11 باشد", R.id.et_phone);
        assertRule("19121234567", "شماره موبایل وارد شده صحیح نیست", R.id.et_phone);
        assertRule("08121234567", "شماره موبایل وارد شده صحیح نیست", R.id.et_phone);

        click(R.id.btn_login);
        awaitScreen(LoginFragment.class);
        type(R.id.et_phone, PHONE);
        // Twelve characters go past the eleven-character password limit on the sign-in form.
        assertRule("password1234", "رمز عبور باید حداکثر 11 باشد", R.id.et_pass);

        // The register and reset forms are built straight from newInstance with a fixed code and
        // swapped in with replaceFragment, skipping the SMS steps; both share the eight-character
        // minimum and the confirmation match.
        for (Fragment form : new Fragment[]{RegisterFragment.newInstance(PHONE, "12345"),
                ResetPasswordFragment.newInstance(PHONE, "12345")}) {
            activity.replaceFragment(R.id.auth_container, form, false);
            awaitScreen(form.getClass());
            if (form instanceof RegisterFragment) type(R.id.et_name, "Sara");
            // The confirmation is password1, so password2 fails only on the match rule.
            type(R.id.et_pass_confirm, "password1");
            assertRule("pass", "رمز عبور باید حداقل 8 باشد", R.id.et_pass);
            assertRule("password2", "تکرار رمز عبور صحیح نیست", R.id.et_pass);
        }
    }

    /** Puts value in the field, confirms, and checks the error shown and that no request went out. */
    private void assertRule(String value, String error, int field) {
        // The value doubles as the assertion message, naming which case failed.
        type(field, value);
        click(R.id.btn_confirm);
        // These checks follow the click with no await, so the rule must act on the main thread
        // before any request is made.
        assertEquals(value, error, text(R.id.tv_error));
        assertEquals(View.VISIBLE, view(R.id.tv_error).getVisibility());
        // The progress bar belongs to the activity, not the fragment; staying invisible shows no
        // request was started.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
    }

    private void logIn(String password) {
        // Switches to LoginFragment only when it isn't already showing, so repeated calls retype
        // into the same form.
        if (!(screen() instanceof LoginFragment)) {
            click(R.id.btn_login);
            awaitScreen(LoginFragment.class);
        }
        type(R.id.et_phone, PHONE);
        type(R.id.et_pass, password);
        click(R.id.btn_confirm);
    }

    private void open() {
        // setup() takes the activity through create, start and resume; which screen comes first
        // depends on the saved session.
        controller = Robolectric.buildActivity(AuthActivity.class).setup();
        activity = controller.get();
    }

    /** Rebuilds the activity, as a rotation does, and waits for the restored screen. */
    private void rotate(Class<? extends Fragment> type) {
        controller.recreate();
        activity = controller.get();
        awaitScreen(type);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.auth_container);
    }

    private void awaitScreen(Class<? extends Fragment> type) {
        // Waiting for isResumed as well as the type makes sure the fragment's view exists before
        // the helpers look inside it.
        await(type.getSimpleName(), () -> type.isInstance(screen()) && screen().isResumed());
    }

    private void awaitError(String message) {
        // Both visibility and text must match, so an earlier error still on screen with other text
        // doesn't end the wait.
        await("the error " + message, () -> view(R.id.tv_error).getVisibility() == View.VISIBLE
                && text(R.id.tv_error).equals(message));
    }

    private View view(int id) {
        // Looks only inside the current fragment's view, which is null until that fragment has
        // created it.
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
    }
}
