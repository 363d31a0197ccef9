/*
 * Exercises SupportActivity's request list and message screens against the test server, along with
 * push broadcasts and two ApiMethod calls that no screen makes. create signs in and only creates
 * the activity, so a test can add requests on the server through the activity's ApiMethod before
 * resume brings the screen up. call wraps a request in a ResponseCallback and waits for the
 * answer. recycler, rows and row measure and lay out the shown fragment's RecyclerView on every
 * use, so view holders exist for whatever is currently listed. The fields hold the controller and
 * activity under test and the request code of the last answer.
 */
package ir.ralvetec.axeplus;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.ralvetec.axeplus.activity.SupportActivity;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.dialog.SupportRequestDialog;
import ir.ralvetec.axeplus.fragment.SupportMessagesFragment;
import ir.ralvetec.axeplus.fragment.SupportsListFragment;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Support;
import ir.ralvetec.axeplus.util.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Support requests and messages in SupportActivity, push updates, and the ApiMethod calls no
 * screen makes.
 */
public class SupportTest extends AppTestBase {
    private static final String LIST_TITLE = "لیست درخواست ها";
    private ActivityController<SupportActivity> controller;
    private SupportActivity activity;
    /**
     * Request code passed to the last onResponse in call.
     * firebaseTokenRefreshAndBazaarCallbackAnswerThroughApiMethod reads it after each call.
     */
    private int code;

    /** Creates SupportActivity; the caller may add requests through its ApiMethod before resume(). */
    private SupportActivity create() {
        signIn("09121234567", "Sara");
        // Only create runs here. Requests made before resume are therefore already on the server
        // when the screen starts.
        controller = Robolectric.buildActivity(SupportActivity.class).create();
        return activity = controller.get();
    }

    private void resume() {
        controller.start().postCreate(null).resume().visible();
    }

    /**
     * A one-element array lets the anonymous callback hand the response out, and await polls until
     * it is set. onError throws, so a failed request fails the test instead of leaving await to
     * wait.
     */
    private Response call(Consumer<ApiMethod.ResponseCallback> request) {
        Response[] got = new Response[1];
        request.accept(new ApiMethod.ResponseCallback() {
            public void onResponse(Response response, int requestCode, Call call, Callback callback) {
                code = requestCode;
                got[0] = response;
            }

            public void onError(Throwable throwable, Call call, Callback callback) {
                throw new AssertionError(throwable);
            }
        });
        await("the server's answer", () -> got[0] != null);
        return got[0];
    }

    private long newRequest(String title) {
        // Unwraps the ApiResponse<Support> from newSupport and returns the id the server gave the
        // new request.
        return ((ApiResponse<Support>) call(cb -> activity.getApiService().newSupport(title, cb)).body()).data.id;
    }

    private Fragment shown() {
        // Idling the main looper first lets pending fragment transactions commit, so the lookup
        // sees the fragment currently in support_container.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.support_container);
    }

    private RecyclerView recycler() {
        RecyclerView recycler = shown().getView().findViewById(R.id.recycler);
        // Measuring and laying out on every access gives newly added items view holders before
        // findViewHolderForAdapterPosition is called.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private int rows() {
        // -1 means no adapter yet, which is different from an adapter with zero items. That way an
        // await on rows() == 0 waits until the list has actually loaded.
        return recycler().getAdapter() == null ? -1 : recycler().getAdapter().getItemCount();
    }

    private View row(int position) {
        return recycler().findViewHolderForAdapterPosition(position).itemView;
    }

    private int background() {
        // Identifies the activity background by the drawable resource id Robolectric recorded when
        // the drawable was created.
        return shadowOf(activity.getBackgroundImage().getDrawable()).getCreatedFromResId();
    }

    private void push(long id) {
        // Sends a local broadcast with action "fcm_receiver" and a "support" extra holding the
        // server's JSON for that request, which the screen handles as a push.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("fcm_receiver").putExtra("support", server.supportJson(id)));
    }

    @Test
    public void listShowsRequestsAndOpensMessagesWithToolbarFollowing() {
        create();
        long paid = newRequest("Payment");
        long closed = newRequest("Download");
        // The reply gives Payment one message and a new-message badge. Download is closed with no
        // messages, and although it was made second, it is listed first.
        server.replySupport(paid, "Answered");
        server.closeSupport(closed);
        resume();
        await("the requests", () -> rows() == 2);

        assertEquals(LIST_TITLE, activity.getTitleView().getText().toString());
        assertEquals(R.drawable.prime_bg, background());
        View first = row(0), second = row(1);
        assertEquals("Download", text(first, R.id.tv_title));
        assertEquals("0 پیام", text(first, R.id.tv_messages));
        assertEquals("درخواست بسته است", text(first, R.id.tv_status));
        assertEquals(View.GONE, first.findViewById(R.id.view_new_message_badge).getVisibility());
        assertEquals("Payment", text(second, R.id.tv_title));
        assertEquals("1 پیام", text(second, R.id.tv_messages));
        assertEquals("درخواست باز است", text(second, R.id.tv_status));
        assertEquals(View.VISIBLE, second.findViewById(R.id.view_new_message_badge).getVisibility());

        // Opening a request swaps in SupportMessagesFragment, titles the toolbar with the request
        // and switches to the gray background. Back restores the list's title and background and
        // reloads it. Back from the list finishes the activity.
        second.performClick();
        assertTrue(shown() instanceof SupportMessagesFragment);
        assertEquals("Payment", activity.getTitleView().getText().toString());
        assertEquals(R.drawable.gray_bg, background());

        activity.getBackIcon().performClick();
        assertTrue(shown() instanceof SupportsListFragment);
        assertEquals(LIST_TITLE, activity.getTitleView().getText().toString());
        assertEquals(R.drawable.prime_bg, background());
        await("the requests again", () -> rows() == 2);
        activity.getBackIcon().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newRequestNeedsThreeCharactersAndOpensItsMessages() {
        create();
        resume();
        await("the empty list", () -> rows() == 0);
        activity.findViewById(R.id.btn_new_support).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SupportRequestDialog);
        EditText title = dialog.findViewById(R.id.et_title);

        // A two-character title triggers the minimum-length toast and leaves the list in place. A
        // valid title creates the request, closes the dialog, opens its messages, and the server
        // then holds it under id 1.
        title.setText("ab");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("متن موضوع درخواست باید حداقل سه حرف باشد!", lastToast());
        assertTrue(shown() instanceof SupportsListFragment);

        title.setText("Broken link");
        dialog.findViewById(R.id.btn_submit).performClick();
        await("the new request's messages", () -> shown() instanceof SupportMessagesFragment);
        assertFalse(dialog.isShowing());
        assertEquals("Broken link", activity.getTitleView().getText().toString());
        assertTrue(server.supportJson(1).contains("Broken link"));
    }

    @Test
    public void messagesShowBothSidesSendAndLockWhenClosed() {
        create();
        long id = newRequest("Invoice");
        server.replySupport(id, "How can we help?");
        resume();
        await("the request", () -> rows() == 1);
        row(0).performClick();
        assertEquals(1, rows());
        assertEquals("How can we help?", text(row(0), R.id.tv_body));
        // Support's messages align left and the user's own align right. Gravity is masked to its
        // horizontal part so that any vertical gravity does not affect the check.
        assertEquals(Gravity.LEFT, ((LinearLayout) row(0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        EditText input = shown().getView().findViewById(R.id.et_message);
        View send = shown().getView().findViewById(R.id.ic_send);
        send.performClick();
        // Sending with an empty input only shows a toast. After a successful send the input is
        // cleared and stays enabled.
        assertEquals("متن پیام را وارد کنید", lastToast());
        input.setText("My invoice is missing");
        send.performClick();
        await("the sent message", () -> rows() == 2);
        assertEquals("My invoice is missing", text(row(1), R.id.tv_body));
        assertEquals(Gravity.RIGHT, ((LinearLayout) row(1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("", input.getText().toString());
        assertTrue(input.isEnabled());

        String token = Session.getApiToken(context);
        Session.setPref(context, "api_token", "expired"); // the server refuses the next send
        input.setText("Any news?");
        send.performClick();
        // While the server refuses the send, the test waits for the input to be enabled again. The
        // text must still be there to retry, and the real token is then restored so later requests
        // succeed.
        await("the refusal", input::isEnabled);
        assertEquals("Any news?", input.getText().toString());
        Session.setPref(context, "api_token", token);

        // After closing the request on the server, going back reloads the list with a closed
        // status. Reopening it shows the closed text in a disabled input and hides the send icon.
        server.closeSupport(id);
        activity.getBackIcon().performClick();
        await("the closed request", () -> rows() == 1 && text(row(0), R.id.tv_status).contains("بسته"));
        row(0).performClick();
        input = shown().getView().findViewById(R.id.et_message);
        assertEquals("درخواست بسته شده است", input.getText().toString());
        assertFalse(input.isEnabled());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.ic_send).getVisibility());
    }

    @Test
    public void pushReloadsListAndReplacesOpenRequest() {
        create();
        long id = newRequest("Login");
        resume();
        await("the request", () -> rows() == 1);
        // No badge shows before the request has a reply.
        assertEquals(View.GONE, row(0).findViewById(R.id.view_new_message_badge).getVisibility());

        server.replySupport(id, "Try again");
        // A push after the reply reloads the list, and the badge appears.
        push(id);
        await("the reloaded list", () -> rows() == 1
                && row(0).findViewById(R.id.view_new_message_badge).getVisibility() == View.VISIBLE);

        // With the request open, a push for it refreshes the message list in place, so the second
        // reply arrives as row 1.
        row(0).performClick();
        assertEquals(1, rows());
        server.replySupport(id, "Did it work?");
        push(id);
        await("the pushed message", () -> rows() == 2);
        assertEquals("Did it work?", text(row(1), R.id.tv_body));
    }

    @Test
    public void firebaseTokenRefreshAndBazaarCallbackAnswerThroughApiMethod() {
        create();
        String apiToken = Session.getApiToken(context);
        ApiResponse answer = (ApiResponse) call(cb -> activity.getApiService()
                .refreshFirebaseToken("old-token", "new-token", cb)).body();
        // refreshFirebaseToken answers with request code 22 and a true status. The server then
        // holds the new token for the session's api token.
        assertEquals(22, code);
        assertTrue(answer.status);
        assertEquals("new-token", server.firebaseToken(apiToken));

        answer = (ApiResponse) call(cb -> activity.getApiService()
                .bazaarCallback("purchase-1", "bazaar-1", cb)).body();
        // bazaarCallback answers with request code 12 and a false status for these purchase ids.
        assertEquals(12, code);
        assertFalse(answer.status);
    }
}
