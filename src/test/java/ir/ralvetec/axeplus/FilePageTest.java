/*
 * Drives FileActivity as a user would, against the server at HOST. It covers details, comments and
 * the slider; liking and marking; sharing; the photo viewer and its saving; free, refused and paid
 * downloads; and the formatter's detail lines. open() fetches a file from the API, starts the page
 * with it as the intent's JSON, and waits until the page's own refetch on resume has replaced the
 * stale like count. Tests that need storage call storage(), which grants the write permission and
 * returns the target path. The detail-line tests skip the screen and bind the DetailsAdapter that
 * FileDetailsFormatter builds.
 */
package ir.ralvetec.axeplus;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.ralvetec.axeplus.activity.AuthActivity;
import ir.ralvetec.axeplus.activity.FileActivity;
import ir.ralvetec.axeplus.adapter.DetailsAdapter;
import ir.ralvetec.axeplus.dialog.PhotoViewerDialog;
import ir.ralvetec.axeplus.util.Downloader;
import ir.ralvetec.axeplus.util.FileDetailsFormatter;
import ir.ralvetec.axeplus.util.Session;
import ir.ralvetec.axeplus.view.LikeButton;
import ir.ralvetec.axeplus.view.MaterialMarkButton;
import ir.ralvetec.axeplus.viewholder.LabelViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The file page (FileActivity) as a user works it, against the stand-in server. */
public class FilePageTest extends AppTestBase {
    /**
     * get() puts this in front of every path, and the purchase test strips it from the gate's
     * address.
     */
    private static final String HOST = "http://localhost:18080/";
    private static final String SAVED = "تصویر در گالری شما ذخیره شد";
    /**
     * open() reassigns page and a, so after a second open every helper acts on the newest page.
     */
    private ActivityController<FileActivity> page;
    private FileActivity a;

    private String get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL(HOST + path).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Opens the page as a list row does (the file as JSON in "file", here with a stale count). */
    private void open(String code) throws Exception {
        // The token may be empty when nobody is signed in; the page gets only the data object.
        JsonObject file = new Gson().fromJson(get("api/file/" + code + "?api_token=" + Session.getApiToken(context)),
                JsonObject.class).getAsJsonObject("data");
        // Setting likes to -1 marks the intent's copy: while the text still starts with -1, the
        // page hasn't replaced it with the refetched file.
        file.addProperty("likes", -1);
        page = Robolectric.buildActivity(FileActivity.class,
                new Intent(context, FileActivity.class).putExtra("file", file.toString())).setup();
        a = page.get();
        await("the refetch on resume", () -> !text(R.id.tv_likes_and_comments).startsWith("-1"));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private RecyclerView rows(View recycler) {
        // An exact 1080 width with a zero height spec (UNSPECIFIED), then a 1080 by 1920 layout,
        // makes the recycler create its rows so that getChildCount counts them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        recycler.layout(0, 0, 1080, 1920);
        return (RecyclerView) recycler;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private File storage(String path) {
        // Called only where a test wants the write to succeed; before that call the same action
        // runs without permission.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return new File(Environment.getExternalStorageDirectory(), "AxePlus/" + path);
    }

    @Test
    public void detailsCountsCommentsAndSliderRefetchedOnResume() throws Exception {
        open("c101");
        ViewGroup info = (ViewGroup) a.findViewById(R.id.tv_property).getParent(); // slides have a tv_title too
        // Child 1 of the info group is the file's title.
        assertEquals("پلان ویلای دوبلکس ۱۸۰ متری", ((TextView) info.getChildAt(1)).getText().toString());
        assertEquals("زیربنای ۱۸۰ متر مربع", text(R.id.tv_property));
        assertEquals(context.getString(R.string.cad_addition_description), text(R.id.tv_description));
        assertEquals(5, rows(a.findViewById(R.id.recycler_details)).getChildCount());
        // Likes and comments come from the refetched file, not the -1 placed in the intent.
        assertEquals("24 پسند و 4 نظر", text(R.id.tv_likes_and_comments));
        RecyclerView comments = rows(a.findViewById(R.id.recycler_comments));
        assertEquals(3, comments.getChildCount());
        assertEquals("حسین کریمی", ((TextView) comments.getChildAt(2).findViewById(R.id.tv_name)).getText());

        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.lay_dot_container)).getChildCount());
        // Three steps right from slide 0 end at slide 2, the last of three, and one step left
        // returns to 1.
        click(R.id.ic_right);
        click(R.id.ic_right);
        click(R.id.ic_right);
        click(R.id.ic_left);
        assertEquals(1, pager.getCurrentItem()); // stops at the last of three, then back one

        // someone else likes it; back on the page the refetched file shows the new count
        get("api/file/c101/like?api_token=" + server.createUser("09120000002", "دیگری", "password1"));
        page.pause().resume();
        await("the new count", () -> text(R.id.tv_likes_and_comments).equals("25 پسند و 4 نظر"));

        assertEquals("مشاهده همه نظرات (4)", text(R.id.tv_all_comments));
        // The full list opens inside comment_container with all four comments, where the page
        // itself showed three.
        click(R.id.tv_all_comments);
        await("the comments list", () -> a.findViewById(R.id.comment_container).findViewById(R.id.recycler_comments) != null);
        assertEquals(4, rows(a.findViewById(R.id.comment_container).findViewById(R.id.recycler_comments)).getChildCount());

        // Opening again replaces page and a with the plan's page.
        open("p202"); // a plan: its own grid and description, no download
        assertEquals(4, rows(a.findViewById(R.id.recycler_details)).getChildCount());
        assertEquals(context.getString(R.string.plan_addition_description), text(R.id.tv_description));
        assertEquals(View.GONE, a.findViewById(R.id.btn_download).getVisibility());
        assertEquals("نظری ثبت نشده است", text(R.id.tv_all_comments));
    }

    @Test
    public void likeAndMarkFollowTheServer() throws Exception {
        signIn("09120000001", "کاربر");
        open("c101");
        LikeButton like = a.findViewById(R.id.like_btn);
        MaterialMarkButton mark = a.findViewById(R.id.ic_mark);
        // The button is disabled while its request runs, so waiting for enabled waits for the
        // answer.
        like.performClick();
        await("the like", like::isEnabled);
        assertTrue(like.isChecked());
        page.pause().resume(); // the server kept it
        await("the refetch", () -> text(R.id.tv_likes_and_comments).equals("25 پسند و 4 نظر"));
        assertTrue(like.isChecked());
        like.performClick();
        await("the unlike", like::isEnabled);
        assertFalse(like.isChecked());
        mark.performClick();
        await("the mark", mark::isEnabled);
        // Once marked, the button's text becomes the bookmark icon string.
        assertEquals(context.getString(R.string.icon_bookmark), mark.getText().toString());
        mark.performClick();
        await("the unmark", mark::isEnabled);
        assertFalse(mark.isChecked());
    }

    @Test
    public void signedOutActionsOpenSignIn() throws Exception {
        open("c102");
        // Each of the four actions starts AuthActivity while signed out; nextStarted takes one
        // intent per click, so each check sees only its own.
        for (int id : new int[]{R.id.like_btn, R.id.ic_mark, R.id.btn_comment, R.id.btn_download}) {
            click(id);
            assertEquals(AuthActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void commentNeedsThreeLettersThenAwaitsApproval() throws Exception {
        signIn("09120000001", "کاربر");
        open("c101");
        click(R.id.btn_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView body = dialog.findViewById(R.id.et_body);
        // Two letters are refused on the device with a toast, and the dialog stays open.
        body.setText("خو");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("متن نظر باید حداقل سه حرف باشد!", lastToast());
        body.setText("خوب است");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The dialog closes only after the server answers, and the comment button is hidden
        // afterwards.
        await("the comment answer", () -> !dialog.isShowing());
        assertEquals("نظر شما ثبت شد و پس از تأیید مدیر منتشر خواهد شد", lastToast());
        assertEquals(View.GONE, a.findViewById(R.id.btn_comment).getVisibility());
    }

    @Test
    public void shareCarriesTitleAndLink() throws Exception {
        open("c104");
        click(R.id.ic_share);
        // The started intent is a chooser; the send intent inside EXTRA_INTENT carries the title
        // and the file's page address.
        Intent send = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("نقشه ساختمان اداری را در آکس پلاس ببینید:\nhttps://files.example/file/c104",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's MediaStore decodes the saved picture
    public void photoViewerShowsAndSavesThePicture() throws Exception {
        open("c104");
        ViewPager pager = a.findViewById(R.id.pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        assertEquals(540, pager.getMeasuredHeightAndState()); // half the width, with no stray state bits
        pager.layout(0, 0, 1080, 540);
        // A click on the first slide opens the photo viewer dialog for that picture.
        pager.getChildAt(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        View download = viewer.findViewById(R.id.btn_download);
        // The download button gets its listener only once the picture has loaded or failed, so
        // waiting for a listener waits for the load.
        await("the picture", download::hasOnClickListeners);
        assertEquals(64, ((SubsamplingScaleImageView) viewer.findViewById(R.id.image)).getSWidth()); // the server's
        download.performClick(); // no storage permission yet: nothing saved
        assertNotEquals(SAVED, lastToast());
        File saved = storage("Photos/1.png");
        // With permission granted, the picture is saved under AxePlus/Photos as 1.png and the
        // saved toast shows.
        download.performClick();
        assertEquals(SAVED, lastToast());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        saved.delete();
        // A directory in the file's place makes the write fail, so no saved toast follows.
        saved.mkdir(); // the file can't be written
        download.performClick();
        assertNotEquals(SAVED, lastToast());

        // An address the server doesn't serve drives the failed-load path.
        PhotoViewerDialog missing = PhotoViewerDialog.newInstance(a, HOST + "none/missing", "missing.jpg");
        missing.show();
        View none = missing.findViewById(R.id.btn_download);
        // Clearing toasts first means the null check below shows that this click displayed
        // nothing.
        ShadowToast.reset();
        none.performClick(); // not loaded yet: nothing happens
        assertNull(lastToast());
        await("the failed load", none::hasOnClickListeners);
        none.performClick();
        // After a failed load, the button only tells the user the picture isn't loaded.
        assertEquals("تصویر بارگذاری نشده است", lastToast());
    }

    @Test
    public void freeCadDownloadsAfterPermission() throws Exception {
        signIn("09120000001", "کاربر");
        open("c104");
        click(R.id.btn_download);
        // The download first asks for storage permission under request code 229.
        assertEquals(229, shadowOf(a).getLastRequestedPermission().requestCode);
        File saved = storage("AutoCad Files/c104.dwg");
        // Answering with a grant (0) lets the download that the first click asked for go ahead.
        a.onRequestPermissionsResult(229, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Dialog progress = ShadowDialog.getLatestDialog();
        await("the download", () -> text(progress, R.id.tv_title).equals("فایل دریافت شد!"));
        // The finished dialog reuses its size and progress fields to show the folder and the file
        // name.
        assertEquals("پوشه: /AxePlus/AutoCad Files", text(progress, R.id.tv_file_size));
        assertEquals("نام فایل: c104.dwg", text(progress, R.id.tv_progress));
        // The saved bytes are the server's body for c104.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("AXEPLUS c104"));
        progress.findViewById(R.id.btn_share).performClick();
        // The share is started through the application, so its chooser is read from there; the
        // stream inside is a file URI of the saved path.
        Intent share = shadowOf(a.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file://" + saved, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void refusedDownloadShowsFailed() throws Exception {
        signIn("09120000001", "کاربر");
        open("c102");
        storage("");
        // The page serves as both context and listener; c102 is paid and not bought by this user,
        // so the server refuses it.
        new Downloader(a, "c102", a).start(); // the page's downloader for a paid file not bought: 403
        Dialog progress = ShadowDialog.getLatestDialog();
        await("the refusal", () -> text(progress, R.id.tv_title).equals("فایل دریافت نشد!"));
        assertEquals(View.GONE, progress.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void purchaseGoesThroughTheGateAndBack() throws Exception {
        String token = signIn("09120000001", "کاربر");
        open("c102");
        click(R.id.btn_download);
        // The button stays disabled while the purchase is under way.
        assertFalse(a.findViewById(R.id.btn_download).isEnabled());
        Intent[] gate = new Intent[1];
        await("the gate", () -> (gate[0] = nextStarted(a)) != null);
        // get() fetches the gate's page from the server as a browser would; the greedy regex keeps
        // the last href in that page, &amp; is turned back into &, and the result is parsed as an
        // intent URI.
        String html = get(gate[0].getDataString().substring(HOST.length())); // the browser follows the page's link
        Intent back = Intent.parseUri(html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&"),
                Intent.URI_INTENT_SCHEME);

        // Delivering the return intent to the running page, with the stop and restart a trip to
        // the browser causes, makes it check the payment; still unbought, it reports failure and
        // keeps the price of 25000.
        page.pause().stop().newIntent(back).restart().resume();
        await("the unpaid result", () -> "عملیات پرداخت انجام نشد".equals(lastToast()));
        assertEquals("خرید و دانلود فایل: 25000 تومان", text(R.id.btn_download));

        // Once the server records the purchase, the same return reports success and the button
        // offers the download.
        server.markBought(token, "c102");
        page.pause().stop().newIntent(back).restart().resume();
        await("the paid result", () -> lastToast().startsWith("عملیات پرداخت انجام شد"));
        assertEquals(context.getString(R.string.download_file_free_for_you), text(R.id.btn_download));
        File saved = storage("AutoCad Files/c102.dwg");
        click(R.id.btn_download);
        await("the download", saved::exists);

        ShadowToast.reset(); // a browser return that starts the screen anew reports too
        // A fresh activity built from the return intent alone must report the payment too, after
        // its file details have loaded.
        a = Robolectric.buildActivity(FileActivity.class, back).setup().get();
        await("the fresh start", () -> lastToast() != null && text(R.id.tv_property).length() > 0);
        assertEquals("عملیات پرداخت انجام شد! اکنون می توانید فایل را دانلود کنید", lastToast());
    }

    @Test
    public void priceStatesNameTheButton() throws Exception {
        // c110 is bought for this user before the three files are opened.
        server.markBought(signIn("09120000001", "کاربر"), "c110");
        open("c101");
        // c101 is free, c105 costs 45000 and c110 is bought, and each state labels the button its
        // own way.
        assertEquals("دانلود رایگان فایل", text(R.id.btn_download));
        open("c105");
        assertEquals("خرید و دانلود فایل: 45000 تومان", text(R.id.btn_download));
        open("c110");
        assertEquals("دانلود فایل (خریداری شده)", text(R.id.btn_download));
    }

    private List<String> lines(DetailsAdapter adapter) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder under a throwaway FrameLayout parent, and the text
            // of its tv view is collected.
            LabelViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
            adapter.bindViewHolder(row, i);
            lines.add(((TextView) row.itemView.findViewById(R.id.tv)).getText().toString());
        }
        return lines;
    }

    private List<String> cad(String details) {
        // Wraps the details in the File shape the formatter reads; the names are unquoted, which
        // Gson's fromJson accepts.
        return lines(FileDetailsFormatter.buildCadItems(context, new Gson().fromJson(
                "{details:{cadDetails:" + details + "}}", ir.ralvetec.axeplus.model.File.class)));
    }

    private List<String> plan(String details) {
        return lines(FileDetailsFormatter.buildPlanItems(context, new Gson().fromJson(
                "{details:{planDetails:" + details + "}}", ir.ralvetec.axeplus.model.File.class)));
    }

    @Test
    public void cadLinesTellFeaturesAndElevations() {
        // With every feature present, each line names it, including the section count, and the
        // elevations are joined in the order given.
        assertEquals(Arrays.asList("دارای پلان طبقات", "دارای اندازه گذاری", "دارای 2 برش (مقطع)", "دارای مبلمان",
                "دارای نمای: شمالی ،جنوبی ،شرقی ،غربی"),
                cad("{floorPlan:1,dimensionPlan:1,sectionsNumber:2,furniture:1,elevations:[north,south,east,west]}"));
        // Fields missing from the JSON count as absent, the same as an empty elevation list.
        assertEquals(Arrays.asList("بدون پلان طبقات", "بدون اندازه گذاری", "بدون برش (مقطع)", "بدون مبلمان", "بدون نما"),
                cad("{elevations:[]}"));
    }

    @Test
    public void planLinesCountOrSayNone() {
        // Counts are written with their number; missing bedrooms and garages become the none
        // lines, while floors and units of 1 are still counted.
        assertEquals(Arrays.asList("4  طبقه", "8  واحد (در همه طبقات)", "3  اتاق خواب (در همه واحدها)",
                "1  پارکینگ (برای همه واحدها)"), plan("{floors:4,units:8,bedRooms:3,garages:1}"));
        assertEquals(Arrays.asList("1  طبقه", "1  واحد (در همه طبقات)", "بدون اتاق خواب", "بدون پارکینگ"),
                plan("{floors:1,units:1}"));
    }
}
