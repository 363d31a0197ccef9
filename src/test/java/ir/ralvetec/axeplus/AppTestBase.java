/*
 * Base for the app's Robolectric tests. Before each test it takes the shared StubServer, resets
 * it, keeps the application context and installs Picasso's content provider. For subclasses it
 * offers await, which pumps the paused main looper until a condition holds, and helpers to sign a
 * user in without the screens, read the next started activity, read a view's text and read the
 * latest toast. Subclasses drive a screen and then call await for anything that depends on a
 * server answer, because nothing posted to the main looper runs until it is pumped.
 */
package ir.ralvetec.axeplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import ir.ralvetec.axeplus.model.ApiToken;
import ir.ralvetec.axeplus.model.User;
import ir.ralvetec.axeplus.util.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server, with the host's part done: Picasso's provider
 * installed, as a device does on install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() {
        // One server object serves every test, so it is reset before each one to keep an earlier
        // test's users and data out of this one.
        server = StubServer.shared();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds or ten seconds pass.
     */
    protected void await(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, so a test gives up after ten real
        // seconds however far the looper clock has moved.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Each pass moves the looper clock on 50 ms, so delayed posts such as timers fire
            // while waiting; the short sleep then gives other threads time to deliver their
            // answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the answer posted for the current time, so the caller sees a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a user on the server and keeps its session, as a sign-in does.
     */
    protected String signIn(String phone, String name) {
        // The token is built locally and the sign-in screens are skipped; the server account
        // always gets password1.
        ApiToken token = new ApiToken();
        token.apiToken = server.createUser(phone, name, "password1");
        token.user = new User();
        token.user.name = name;
        token.user.phone = phone;
        Session.saveSession(context, token);
        return token.apiToken;
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
