/*
 * Runs one support conversation inside SupportActivity. setUp registers a local-broadcast
 * receiver, restyles the activity's title bar, sets up a bottom-anchored message list and opens
 * the keyboard. refresh rebuilds the adapter from the support held in memory. Sending reads the
 * input, posts it through ApiMethod.newMessage and shows a sending state. A code 21 reply or a
 * push intent replaces support and redraws; a failure puts the typed text back. Every path reads
 * support, so the fragment must come from newInstance.
 */
package ir.ralvetec.axeplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.SupportActivity;
import ir.ralvetec.axeplus.adapter.SupportMessageAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Support;
import ir.ralvetec.axeplus.util.IntentReceiverFactory;
import ir.ralvetec.axeplus.view.MaterialIcon;

import retrofit2.Response;

public class SupportMessagesFragment extends BaseFragment implements TextView.OnEditorActionListener, ApiMethod.ResponseCallback, IntentReceiverFactory.IntentCallback {
    private RecyclerView messageList;
    private ProgressBar progressBar;
    private EditText messageInput;
    private MaterialIcon sendIcon;
    private Support support;
    /**
     * The last text passed to newMessage. A failed send restores it into the input after the
     * sending placeholder has replaced it.
     */
    private String sentText;
    /**
     * Created once and reused, so each start registers the same receiver object again.
     */
    private BroadcastReceiver receiver = null;
    private Gson gson = new Gson();

    public static SupportMessagesFragment newInstance(Support support) {
        SupportMessagesFragment fragment = new SupportMessagesFragment();
        fragment.support = support;

        return fragment;
    }

    @Override
    protected void initViews(View view) {
        messageInput = view.findViewById(R.id.et_message);
        messageList = view.findViewById(R.id.recycler);
        progressBar = view.findViewById(R.id.progress_recycler);
        sendIcon = view.findViewById(R.id.ic_send);
    }

    @Override
    protected void setUp() {
        registerPushReceiver();
        if (getActivity() != null) {
            // The cast requires the host to be a SupportActivity. The back listener captures the
            // activity and calls onBackPressed, which leaves this conversation.
            SupportActivity activity = (SupportActivity) getActivity();

            activity.getBackgroundImage().setImageResource(R.drawable.gray_bg);
            activity.getTitleView().setText(support.title);
            activity.getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the last, newest messages in view when the list first fills.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageInput.setOnEditorActionListener(this);
        getMessageHelper().showKeyboard(messageInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_support_messages;
    }

    @Override
    protected void refresh() {
        // Every resume rebuilds the adapter from the current support. A closed request (closed ==
        // 1) also locks the input and hides the send icon.
        messageList.setAdapter(new SupportMessageAdapter(getContext(), support));
        if (support.closed == 1) {
            messageInput.setText("درخواست بسته شده است");
            messageInput.setEnabled(false);
            sendIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Unregistering on stop balances the registration in setUp, which runs on each start.
        // onDestroy repeats the call with the same receiver.
        unregisterPushReceiver();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unregisterPushReceiver();
        super.onDestroy();
    }

    private void disableInput() {
        messageInput.setEnabled(false);
        sendIcon.setEnabled(false);
    }

    private void enableInput() {
        messageInput.setEnabled(true);
        sendIcon.setEnabled(true);
    }

    private void showSending() {
        disableInput();
        // The placeholder stays in the disabled input until a reply either restores sentText or
        // clears it.
        messageInput.setText("در حال ارسال...");
    }

    private void updateInputState() {
        // After any reply, a closed request keeps the input locked with the closed notice.
        // Otherwise the input is enabled for the next message.
        if (support.closed == 1) {
            disableInput();
            messageInput.setText("درخواست بسته شده است");
        } else {
            enableInput();
        }
    }

    private void clearInput() {
        messageInput.setText("");
        updateInputState();
    }

    private boolean validateInput() {
        if (support.closed == 1) {
            showMessage("درخواست بسته شده است؛ در صورت نیاز به پشتیبانی درخواست جدید ثبت کنید");
            return false;
        } else if (messageInput.getText() == null || messageInput.getText().toString().equals("")) {
            // This branch is reached for null or empty text; text of only spaces passes. The
            // keyboard is reopened so the user can type straight away.
            showMessage("متن پیام را وارد کنید");
            getMessageHelper().showKeyboard(messageInput);
            return false;
        }
        return true;
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{sendIcon};
    }

    private void sendMessage() {
        // The text must be read before showSending overwrites the input with the placeholder.
        // Swapping these lines would send the placeholder text. A failed send puts sentText back.
        sentText = messageInput.getText().toString();
        getApiMethod().newMessage(support.id, sentText, this);
        showSending();
    }

    @Override
    public void onClick(View view) {
        if (validateInput()) {
            sendMessage();
        }
    }

    /**
     * Gives the new support to the adapter already in place, which refresh must have set, and
     * scrolls to its last item. With 5 items the scroll target is position 4.
     */
    private void refreshMessages() {
        ((SupportMessageAdapter) messageList.getAdapter()).setSupport(support);
        messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback origCallback) {
        if (getContext() == null)
            return;
        switch (requestCode) {
            case -1:
                showMessage("خطا هنگام دریافت اطلاعات");
                // The typed text comes back, and updateInputState enables the input again unless
                // the request is closed.
                messageInput.setText(sentText);
                updateInputState();
                break;
            // Code 21 carries the updated support. Replacing it before clearInput means the closed
            // check runs against the new state.
            case 21:
                ApiResponse<Support> apiResponse = (ApiResponse<Support>) response.body();
                support = apiResponse.data;
                refreshMessages();
                clearInput();
                break;
        }
    }

    @Override
    public void onError(Throwable t, retrofit2.Call call, retrofit2.Callback origCallback) {
        // A transport failure takes the same restore path as a -1 reply.
        showMessage("خطا هنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره امتحان کنید");
        messageInput.setText(sentText);
        updateInputState();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning true consumes the editor action only when a send has started. After a failed
        // check, false leaves the action to default handling.
        if (validateInput()) {
            sendMessage();
            return true;
        }
        return false;
    }

    // Listens for push messages that carry an updated support request
    private void registerPushReceiver() {
        if (receiver == null) {
            receiver = IntentReceiverFactory.createReceiver(this);
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("fcm_receiver"));
    }

    private void unregisterPushReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only a non-empty support JSON extra triggers an update. Other broadcasts on the same
        // action are ignored, and the pushed object replaces support completely.
        if (bundle != null && bundle.getString("support") != null &&
                !bundle.getString("support").equals("")) {
            String supportJSON = bundle.getString("support");
            support = gson.fromJson(supportJSON, Support.class);
            refreshMessages();
        }
    }
}
