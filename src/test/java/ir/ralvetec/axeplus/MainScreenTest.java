/*
 * Drives the splash and main screens under Robolectric against the test server from AppTestBase,
 * checking which dialogs appear, which activities get started and how the showcase, tabs, toolbar,
 * drawer and rating prompt behave. Each test builds a fresh activity, waits with await for answers
 * that arrive asynchronously, clicks views, and reads back what was launched through nextStarted.
 * The helpers dialog, started and main keep these lookups short. The latest dialog and the
 * signed-in session carry over between steps, so each check looks only at what its own action
 * produced.
 */
package ir.ralvetec.axeplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import ir.ralvetec.axeplus.activity.AboutUsActivity;
import ir.ralvetec.axeplus.activity.AuthActivity;
import ir.ralvetec.axeplus.activity.BoughtFilesActivity;
import ir.ralvetec.axeplus.activity.FileActivity;
import ir.ralvetec.axeplus.activity.MainActivity;
import ir.ralvetec.axeplus.activity.ResourcesActivity;
import ir.ralvetec.axeplus.activity.SearchActivity;
import ir.ralvetec.axeplus.activity.SplashActivity;
import ir.ralvetec.axeplus.activity.SupportActivity;
import ir.ralvetec.axeplus.dialog.ConnectionDialog;
import ir.ralvetec.axeplus.dialog.UpdateDialog;
import ir.ralvetec.axeplus.fragment.CategoryFragment;
import ir.ralvetec.axeplus.fragment.MarkedFilesFragment;
import ir.ralvetec.axeplus.fragment.ShowcaseFragment;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.Showcase;
import ir.ralvetec.axeplus.view.PrimeNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: splash (update, no server, notification), main screen (showcase, tabs, toolbar,
 * drawer) and the rating prompt. The plain start is AppStartTest.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Toast text expected when no app can handle the market links; drawerRowsOpenTheirScreens
     * compares it with lastToast.
     */
    private static final String NO_MARKET = "هیچ مارکتی روی دستگاه شما یافت نشد!";

    /**
     * Robolectric keeps the most recently shown dialog. After an action this returns the dialog
     * that action produced, or an older one if none appeared, which is why callers also check its
     * type or isShowing.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reduces the next started Intent to its target class name, or null when nothing was started,
     * so assertions can compare it with Class.getName().
     */
    private String started(MainActivity main) {
        Intent next = nextStarted(main);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * setup runs create, start, resume and visible in one call. Every call builds a new
     * MainActivity, which ratingPromptShowsOnceDue relies on to count app starts.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void updateRequiredShowsUpdateDialogThatOpensLink() {
        server.setVersion(1, "https://app.example/new.apk"); // == versionCode 1
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The version check answers asynchronously, so the test waits for a showing UpdateDialog.
        // Until the update button is pressed nothing may be started, so the splash does not go on
        // to the main screen.
        await("the update dialog", () -> dialog() instanceof UpdateDialog && dialog().isShowing());
        assertNull(nextStarted(splash));
        dialog().findViewById(R.id.btn_update).performClick();
        Intent open = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://app.example/new.apk", open.getDataString());
        // The splash stays open after sending the user to the download link, unlike the
        // notification path below, where it finishes.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noServerShowsConnectionDialogWithRetryAndExit() {
        String old = System.getProperty("axeplus.server");
        // Pointing axeplus.server at port 1 on localhost makes the splash's requests fail, which
        // brings up the connection dialog. The previous value is put back in finally.
        System.setProperty("axeplus.server", "http://localhost:1/");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            await("the connection dialog", () -> dialog() instanceof ConnectionDialog);
            Dialog first = dialog();
            first.findViewById(R.id.btn_try_again).performClick();
            // Retry starts a new splash that fails again. The test therefore waits for a
            // ConnectionDialog that is a different instance from the first one, and the first must
            // no longer be showing.
            await("a new splash to fail again", () -> dialog() != first && dialog() instanceof ConnectionDialog);
            assertFalse(first.isShowing());
            Dialog second = dialog();
            // The dialog's context wraps the activity that showed it. Unwrapping the
            // ContextWrapper finds the new splash, which must not be the original.
            Activity again = (Activity) ((ContextWrapper) second.getContext()).getBaseContext();
            assertNotSame(splash, again);
            // Exit finishes the new splash, and the original never launched anything.
            second.findViewById(R.id.btn_exit).performClick();
            assertTrue(again.isFinishing());
            assertNull(nextStarted(splash));
        } finally {
            System.setProperty("axeplus.server", old);
        }
    }

    @Test
    public void notificationOpensUrlOrSupport() {
        // With a "url" extra the splash opens that address with ACTION_VIEW and finishes. No await
        // is needed before nextStarted, because this happens during setup.
        Intent url = new Intent(context, SplashActivity.class).putExtra("url", "https://news.example/post");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, url).setup().get();
        Intent open = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://news.example/post", open.getDataString());
        assertTrue(splash.isFinishing());

        // A "support" extra routes to SupportActivity instead, again finishing the splash.
        Intent support = new Intent(context, SplashActivity.class).putExtra("support", "1");
        splash = Robolectric.buildActivity(SplashActivity.class, support).setup().get();
        assertEquals(SupportActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showcaseFillsSliderAndRowsThatOpenFiles() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ViewGroup rows = main.findViewById(R.id.lay_showcase_container);
        await("the showcase", () -> rows.getChildCount() > 0);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount()); // the first showcase: c101 c106 p202 d401
        // The same showcase yields two rows, and their titles come in server order.
        assertEquals(2, rows.getChildCount());
        assertEquals("جدیدترین ها", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("فایل های رایگان", text(rows.getChildAt(1), R.id.tv_title));

        // Clicking the first slide must start FileActivity with file c101. The file's title must
        // match the slide's visible title.
        View slide = pager.getChildAt(0);
        slide.performClick();
        File file = openedFile(main);
        assertEquals("c101", file.fileCode);
        assertEquals(text(slide, R.id.tv_title), file.title);

        RecyclerView cards = rows.getChildAt(1).findViewById(R.id.recycler);
        // The RecyclerView makes item views only after measure and layout. A 2000 by 400 box gives
        // position 2 a view holder, and that third card of the second row carries file c108.
        cards.measure(0, 0);
        cards.layout(0, 0, 2000, 400);
        View card = cards.findViewHolderForAdapterPosition(2).itemView;
        card.performClick();
        file = openedFile(main);
        assertEquals("c108", file.fileCode);
        assertEquals(text(card, R.id.tv_title), file.title);

        // The fragment's callback is fed an empty list directly, with request code 1 and null call
        // and callback. All rows must disappear, so each response replaces the rows instead of
        // adding to them.
        ShowcaseFragment showcase = (ShowcaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ApiResponse<List<Showcase>> none = new ApiResponse<>();
        none.data = new ArrayList<>();
        showcase.onResponse(Response.success(none), 1, null, null);
        assertEquals(0, rows.getChildCount());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the slider moves on by itself
        assertEquals(1, pager.getCurrentItem());
        screen.pause().stop().destroy(); // and stops once the screen is gone
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Checks that the next started Intent targets FileActivity, then parses the Gson JSON in its
     * "file" extra back into a File.
     */
    private File openedFile(MainActivity main) {
        Intent open = nextStarted(main);
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        return new Gson().fromJson(open.getStringExtra("file"), File.class);
    }

    @Test
    public void bottomNavToolbarAndDrawerHeader() {
        // Signing in before the activity is built lets the drawer header show the session's name.
        signIn("09121111111", "سارا");
        MainActivity main = main();
        assertEquals("سارا", text(main.findViewById(R.id.drawer), R.id.tv_name));
        assertEquals(0, new PrimeNavigationView(main).getMenu().size()); // made in code: no menu yet

        Class<?>[] tabs = {CategoryFragment.class, MarkedFilesFragment.class, ShowcaseFragment.class};
        int[] items = {R.id.category, R.id.marked, R.id.showcase};
        // Each bottom navigation item is clicked in turn, and the fragment in main_container must
        // be the matching class. The loop ends on ShowcaseFragment, the fragment the screen starts
        // with.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(R.id.bottom_nav).findViewById(items[i]).performClick();
            await("the tab", () -> true);
            assertEquals(tabs[i], main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer);
        main.findViewById(R.id.ic_menu).performClick();
        await("the drawer to open", () -> { // the host does not draw: run the slide's frames
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        main.findViewById(R.id.ic_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
        // Even with a session, the account icon leads to AuthActivity.
        main.findViewById(R.id.ic_account).performClick();
        assertEquals(AuthActivity.class.getName(), started(main));
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity main = main();
        ListView list = main.findViewById(R.id.list_view_drawer);
        // The ListView creates row views only once measured and laid out. click needs those views
        // because it passes getChildAt(row), and 600 by 1920 leaves room for all eight rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1920);

        for (int row = 0; row < 3; row++) { // auth; bought files and support need a session
            click(list, row);
            assertEquals(AuthActivity.class.getName(), started(main));
        }
        shadowOf(main.getApplication()).checkActivities(true); // no market app: the start throws
        // Rows 3 and 4 open market links. With no app to take them, nothing is started and the
        // NO_MARKET toast appears each time, so the toast is reset between rows.
        for (int row = 3; row < 5; row++) {
            click(list, row);
            assertNull(nextStarted(main));
            assertEquals(NO_MARKET, lastToast());
            ShadowToast.reset();
        }

        shadowOf(main.getApplication()).checkActivities(false); // a market app (and chooser) there
        click(list, 3);
        // Row 3 opens another app's market page, and row 4 opens this app's own page.
        assertEquals(Uri.parse("market://details?id=com.autodesk.autocadws"), nextStarted(main).getData());
        click(list, 4);
        assertEquals(Uri.parse("market://details?id=ir.ralvetec.axeplus"), nextStarted(main).getData());

        // Row 5 shares through a chooser that wraps an ACTION_SEND whose text ends with the domain
        // string resource.
        click(list, 5);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.domain)));

        // Rows 6 and 7 open AboutUsActivity and ResourcesActivity without needing a session.
        click(list, 6);
        assertEquals(AboutUsActivity.class.getName(), started(main));
        click(list, 7);
        assertEquals(ResourcesActivity.class.getName(), started(main));

        // Signing in on the already running activity changes where rows 1 and 2 go, so the drawer
        // checks the session when a row is clicked rather than only when the screen was built.
        signIn("09122222222", "علی");
        click(list, 1);
        assertEquals(BoughtFilesActivity.class.getName(), started(main));
        click(list, 2);
        assertEquals(SupportActivity.class.getName(), started(main));
    }

    /**
     * performItemClick takes the row's view, position and id. The position is passed again as the
     * id.
     */
    private static void click(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void ratingPromptShowsOnceDue() {
        // Each pass starts a new MainActivity. The AlertDialog rating prompt must show on the
        // fifth start and on none before it, and the message names the start that failed.
        for (int start = 1; start <= 5; start++) {
            main();
            boolean shown = dialog() instanceof android.support.v7.app.AlertDialog && dialog().isShowing();
            assertEquals("start " + start, start == 5, shown);
        }
    }
}
