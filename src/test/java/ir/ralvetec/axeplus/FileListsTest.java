/*
 * Drives the file-list screens against the server's catalogue. It covers the category tab's rows
 * and the intents they send; ListActivity paging, filtering, opening and marking files;
 * SearchActivity; the marked tab; the drawer's bought-files, resources and about screens; and the
 * maps the filter panels hand over. Lists load ten files per page, and scrollToEnd lays a recycler
 * out, scrolls past its end and waits while the next page loads. count returns -1 while a recycler
 * has no adapter, which keeps "nothing set yet" apart from an empty answer. imageRes returns the
 * resource behind an empty-state image, or 0 when none shows.
 */
package ir.ralvetec.axeplus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.ralvetec.axeplus.activity.AboutUsActivity;
import ir.ralvetec.axeplus.activity.AuthActivity;
import ir.ralvetec.axeplus.activity.BoughtFilesActivity;
import ir.ralvetec.axeplus.activity.FileActivity;
import ir.ralvetec.axeplus.activity.ListActivity;
import ir.ralvetec.axeplus.activity.MainActivity;
import ir.ralvetec.axeplus.activity.ResourcesActivity;
import ir.ralvetec.axeplus.activity.SearchActivity;
import ir.ralvetec.axeplus.view.CadFilterOptionView;
import ir.ralvetec.axeplus.view.MarkButton;
import ir.ralvetec.axeplus.view.PlanFilterOptionView;
import ir.ralvetec.axeplus.view.SortFilterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: categories and lists, search, marked and bought files, resources, about us.
 */
public class FileListsTest extends AppTestBase {

    @Test
    public void categoryRowsOpenListsAndAdvancedRowsOpenTheFilterDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.category);
        // The tab switch is handled on the paused main looper, so the looper is idled before the
        // rows are read.
        shadowOf(getMainLooper()).idle();
        ViewGroup rows = main.findViewById(R.id.lay_category_container);
        // Each entry joins type, sort and the advanced_search flag with spaces; an empty sort
        // leaves a double space.
        String[] expected = {"cad  false", "cad chip false", "cad popular false", "cad new false", "cad  true",
                "plan  false", "plan popular false", "plan  true", "sketch  false", "3dplan  false"};
        assertEquals(expected.length, rows.getChildCount());
        Intent[] opened = new Intent[expected.length];
        for (int i = 0; i < expected.length; i++) {
            rows.getChildAt(i).performClick();
            Intent in = opened[i] = nextStarted(main);
            assertEquals(ListActivity.class.getName(), in.getComponent().getClassName());
            assertEquals(expected[i], in.getStringExtra("type") + " " + in.getStringExtra("sort") + " "
                    + in.getBooleanExtra("advanced_search", false));
        }
        // Row 7 (plan, advanced) opens its list with the filter drawer already open at the end
        // edge; row 6 (plan, popular) does not.
        assertTrue(drawerOpen(Robolectric.buildActivity(ListActivity.class, opened[7]).setup().get()));
        assertFalse(drawerOpen(Robolectric.buildActivity(ListActivity.class, opened[6]).setup().get()));
    }

    @Test
    public void listPagesFiltersOpensAndMarksFiles() {
        // The panel is chosen by list type: plans get the plan options and sketches get only
        // sorting.
        assertEquals(PlanFilterOptionView.class, panel(list("plan", "")).getClass());
        assertEquals(SortFilterView.class, panel(list("sketch", "")).getClass());

        ListActivity list = list("cad", "chip");
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Ten files make up page one; scrolling loads page two, which holds the eleventh.
        await("page 1", () -> count(recycler) == 10);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        scrollToEnd(recycler, list.findViewById(R.id.progress_recycler));
        assertEquals(11, count(recycler));
        // page 2 of the cheapest-first list holds the dearest file
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // A holder made and bound by hand, so the test decides which file the row shows.
        RecyclerView.ViewHolder last = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(last, 10);
        last.itemView.performClick();
        Intent file = nextStarted(list);
        assertEquals(FileActivity.class.getName(), file.getComponent().getClassName());
        // The file reaches FileActivity as JSON in the file extra.
        assertTrue(file.getStringExtra("file").contains("\"fileCode\":\"c105\""));

        MarkButton mark = last.itemView.findViewById(R.id.btn_mark);
        // While signed out, marking opens AuthActivity.
        mark.performClick();
        assertEquals(AuthActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        signIn("09121110010", "کاربر");
        synchronized (server) { // the row is reused for the first file before the answer
            mark.performClick();
            adapter.bindViewHolder(last, 0);
            // While the answer is held, rebinding the row to file 0 leaves the button enabled, so
            // a request still pending for one file doesn't lock a row now showing another.
            assertTrue(mark.isEnabled());
        }
        await("marked", () -> "به فهرست منتخب اضافه شد".equals(lastToast()));
        // The answer arrived while the row showed file 0, which stays unchecked; binding file 10
        // again shows the mark, so the state follows the file and not the row.
        assertFalse(mark.isChecked());
        adapter.bindViewHolder(last, 10);
        assertTrue(mark.isChecked());
        mark.performClick();
        // Waiting for enabled as well makes sure the unmark answer has been fully handled before
        // the check is read.
        await("unmarked", () -> "از فهرست منتخب حذف شد".equals(lastToast()) && mark.isEnabled());
        assertFalse(mark.isChecked());

        CadFilterOptionView panel = (CadFilterOptionView) panel(list);
        ((EditText) panel.findViewById(R.id.et_min_area)).setText("400");
        // A minimum area of 400 leaves four files.
        panel.getApplyBtn().performClick();
        await("filtered page 1", () -> count(recycler) == 4); // c102 c104 c105 c110
        ((EditText) panel.findViewById(R.id.et_max_area)).setText("100");
        // Adding a maximum of 100, below the 400 minimum, matches nothing, so the list empties and
        // shows the search empty-state image.
        panel.getApplyBtn().performClick();
        await("empty page 1", () -> count(recycler) == 0);
        assertEquals(R.drawable.empty_list_image_search, imageRes(list.findViewById(R.id.recycler_image)));
    }

    @Test
    public void searchShowsPagesOfMatchesAndEmptyStates() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView recycler = search.findViewById(R.id.recycler);
        View progress = search.findViewById(R.id.progress_recycler);

        // An empty query doesn't search: it warns, focuses the field and raises the soft keyboard.
        search.findViewById(R.id.ic_search).performClick();
        assertEquals("متن جستجو را وارد کنید", lastToast());
        assertTrue(input.hasFocus());
        assertTrue(shadowOf(context.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        input.setText("ن"); // all 11 cad titles
        // The keyboard's search action and the search icon both start a query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("page 1", () -> count(recycler) == 10);
        scrollToEnd(recycler, progress);
        assertEquals(11, count(recycler));

        input.setText("ی"); // 10 cad titles (not c102): no page 2
        search.findViewById(R.id.ic_search).performClick();
        await("page 1", () -> count(recycler) == 10);
        // Exactly one full page still makes scrolling ask for another (scrollToEnd checks that the
        // progress shows), and that answer adds nothing.
        scrollToEnd(recycler, progress);
        assertEquals(10, count(recycler));

        input.setText("استادیوم");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no matches the adapter is still set and holds zero items, which count keeps apart
        // from the -1 of no adapter.
        await("no match", () -> recycler.getAdapter() != null);
        assertEquals(0, count(recycler));
        assertEquals(R.drawable.empty_list_image_search, imageRes(search.findViewById(R.id.recycler_image)));
    }

    @Test
    public void markedTabShowsTheUsersMarksOnEveryResume() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.marked);
        shadowOf(getMainLooper()).idle();
        RecyclerView recycler = main.get().findViewById(R.id.recycler);
        ImageView empty = main.get().findViewById(R.id.recycler_image);
        View progress = main.get().findViewById(R.id.progress_recycler);
        assertEquals(R.drawable.empty_list_image_marked, imageRes(empty)); // signed out

        String token = signIn("09121110020", "کاربر");
        // Each resume reloads the tab: the empty image is cleared at once and comes back when the
        // answer is empty.
        main.pause().resume();
        assertEquals(null, empty.getDrawable());
        await("no marks", () -> progress.getVisibility() == View.GONE);
        assertEquals(R.drawable.empty_list_image_marked, imageRes(empty));

        // Calls the mark endpoint directly, as another client would; the base address comes from
        // the axeplus.server system property, and a second call to the same address removes the
        // mark.
        URL mark = new URL(System.getProperty("axeplus.server") + "api/file/c104/favorite?api_token=" + token);
        mark.openStream().close();
        main.pause().resume();
        await("the marked file", () -> count(recycler) == 1);
        // Laying the list out creates the row at position 0 so its title can be read.
        layOut(recycler, 400);
        assertEquals("نقشه ساختمان اداری", ((TextView) recycler.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_title)).getText().toString());

        mark.openStream().close(); // unmarked again: the list empties
        main.pause().resume();
        // A count of -1 means no adapter: once the last mark is gone, the tab ends with its
        // adapter unset rather than with an empty one.
        await("no marks again", () -> count(recycler) == -1);
    }

    @Test
    public void boughtFilesFromTheDrawer() {
        // The token from signIn marks c102 as bought for that user before the screen opens.
        server.markBought(signIn("09121110030", "خریدار"), "c102");
        BoughtFilesActivity bought = fromDrawer(1, BoughtFilesActivity.class);
        RecyclerView recycler = bought.findViewById(R.id.recycler);
        await("the bought file", () -> count(recycler) == 1);
        assertEquals(null, ((ImageView) bought.findViewById(R.id.recycler_image)).getDrawable());

        // Signing in again replaces the saved session, so the second screen asks for the new
        // user's purchases.
        signIn("09121110031", "بی خرید");
        BoughtFilesActivity none = fromDrawer(1, BoughtFilesActivity.class);
        await("no purchases", () -> ((RecyclerView) none.findViewById(R.id.recycler)).getAdapter() != null);
        assertEquals(R.drawable.empty_list_image_purchases, imageRes(none.findViewById(R.id.recycler_image)));
    }

    @Test
    public void resourcesFromTheDrawerAndBackCloses() {
        ResourcesActivity resources = fromDrawer(7, ResourcesActivity.class);
        RecyclerView recycler = resources.findViewById(R.id.recycler);
        // The list holds five resources; laying it out 2000 tall brings the third row into being,
        // and each row's itemView is itself a TextView.
        await("the resources", () -> count(recycler) == 5);
        layOut(recycler, 2000);
        assertEquals("ضوابط طرح تفصیلی شهر تهران",
                ((TextView) recycler.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        resources.findViewById(R.id.ic_back).performClick();
        assertTrue(resources.isFinishing());
    }

    @Test
    public void aboutUsButtonsOpenLinksAndMail() {
        AboutUsActivity about = fromDrawer(6, AboutUsActivity.class);
        // Each link button must start a VIEW intent on its own address, in this order.
        int[] links = {R.id.ralvetec, R.id.btn_telegram, R.id.btn_instagram};
        String[] urls = {"https://appstudio.example", "https://telegram.me/appstudio", "https://www.instagram.com/appstudio"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent in = nextStarted(about);
            assertEquals(Intent.ACTION_VIEW + " " + urls[i], in.getAction() + " " + in.getDataString());
        }
        // A mail app is registered on the shadow package manager for SENDTO with mailto:, so the
        // mail intent has somewhere to resolve; the button then sends SENDTO with the support
        // address as the first EXTRA_EMAIL entry.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        Intent mail = new Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse("mailto:"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        about.findViewById(R.id.btn_mail).performClick();
        Intent in = nextStarted(about);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", in.getAction() + " " + in.getDataString());
        assertEquals("support@appstudio.example", in.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void filterPanelsSendSortTickedOptionsAndAreas() {
        SortFilterView sort = new SortFilterView(context);
        // With no sort picked the map is empty rather than holding a default.
        assertEquals(new HashMap<>(), sort.getFilters());
        sort.selectSort("popular");
        assertEquals(Map.of("sort", "popular"), sort.getFilters());

        CadFilterOptionView cad = new CadFilterOptionView(context);
        cad.selectSort("chip");
        assertEquals(Map.of("sort", "chip"), cad.getFilters());
        // Ticking options or typing areas adds advanced-search=y; each ticked box adds its own key
        // with y, and the areas are sent as typed.
        for (int id : new int[]{R.id.check_dimension, R.id.check_furniture, R.id.check_section})
            ((CheckBox) cad.findViewById(id)).setChecked(true);
        ((EditText) cad.findViewById(R.id.et_min_area)).setText("90");
        ((EditText) cad.findViewById(R.id.et_max_area)).setText("250");
        assertEquals(Map.of("sort", "chip", "advanced-search", "y", "dimen-plan", "y", "furniture-plan", "y",
                "section", "y", "min-area", "90", "max-area", "250"), cad.getFilters());

        PlanFilterOptionView plan = new PlanFilterOptionView(context);
        plan.selectSort("new");
        assertEquals(Map.of("sort", "new"), plan.getFilters()); // every "doesn't matter" ticked
        int[] groups = {R.id.lay_bed_room, R.id.lay_floor, R.id.lay_unit, R.id.lay_garage};
        // Group 3 (garages) keeps its tick and the others are cleared, all with progress 2, so bed
        // rooms send 2 while floors and units send 3.
        for (int i = 0; i < groups.length; i++) {
            View group = plan.findViewById(groups[i]);
            ((CheckBox) group.findViewById(R.id.check)).setChecked(i == 3);
            ((SeekBar) group.findViewById(R.id.seek)).setProgress(2);
        }
        // floors and units count from 1; the ticked garages send nothing
        assertEquals(Map.of("sort", "new", "advanced-search", "y", "bed-rooms", "2", "floors", "3", "units", "3"),
                plan.getFilters());
    }

    private ListActivity list(String type, String sort) {
        // type and sort travel as string extras; an empty sort is passed as it is.
        Intent intent = new Intent(context, ListActivity.class).putExtra("type", type).putExtra("sort", sort);
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    private <T> T fromDrawer(int row, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.list_view_drawer)).performItemClick(null, row, row);
        Intent in = nextStarted(main);
        assertEquals(screen.getName(), in.getComponent().getClassName());
        // The raw cast lets any activity class be built and returned as T.
        return (T) Robolectric.buildActivity((Class) screen, in).setup().get();
    }

    private static View panel(ListActivity list) {
        return ((ViewGroup) list.findViewById(R.id.filter_options_container)).getChildAt(0);
    }

    private static boolean drawerOpen(ListActivity list) {
        return ((DrawerLayout) list.findViewById(R.id.drawer)).isDrawerOpen(Gravity.END);
    }

    private static int count(RecyclerView recycler) {
        // Returning -1 for no adapter keeps "not loaded yet" apart from a loaded empty list.
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private static int imageRes(ImageView image) {
        // Reads the resource id the drawable was created from, or 0 when nothing shows, so tests
        // can compare with R.drawable values.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Lays the list out in a small window and scrolls to its end, then waits for the next page. */
    private void scrollToEnd(RecyclerView recycler, View progress) {
        layOut(recycler, 400);
        // Scrolling far beyond any page height reaches the end; the progress must show at once, so
        // the next-page request starts during the scroll itself.
        recycler.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        await("the next page", () -> progress.getVisibility() != View.VISIBLE);
        // A second layout creates and binds the rows the new page added.
        layOut(recycler, 400);
    }

    private static void layOut(RecyclerView recycler, int height) {
        // An exact frame, 320 wide and of the given height, decides how many rows get created and
        // bound.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, height);
    }
}
