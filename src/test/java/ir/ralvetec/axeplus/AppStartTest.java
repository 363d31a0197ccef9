package ir.ralvetec.axeplus;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.ralvetec.axeplus.activity.MainActivity;
import ir.ralvetec.axeplus.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: the host starts the launcher activity of the manifest, follows the splash to
 * the main screen and prints what that screen shows from the server.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensMainScreenFilledFromServer() throws InterruptedException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ShadowChoreographer.setPaused(true); // frames (the animation) only as the clock moves
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The version answer alone does not move on: the splash waits for its animation.
        View progress = splash.findViewById(R.id.progress);
        long end = System.currentTimeMillis() + 10000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(nextStarted(splash));

        Intent[] next = new Intent[1];
        await("the splash to open the main screen", () -> (next[0] = nextStarted(splash)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ViewGroup rows = main.findViewById(R.id.lay_showcase_container);
        await("the showcase", () -> rows.getChildCount() > 0);

        List<String> shown = new ArrayList<>();
        collectTexts(main.findViewById(R.id.main_container), shown);
        System.out.println("Main screen shows:");
        for (String text : shown) System.out.println("  " + text);
        assertFalse(shown.isEmpty());
    }

    private void collectTexts(View view, List<String> out) {
        if (view instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) view;
            recycler.measure(0, 0);
            recycler.layout(0, 0, 2000, 2000);
        }
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 1) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
