/*
 * Lists support requests inside SupportActivity and opens new ones. Every resume restyles the
 * activity's title bar, sets a back action that finishes the activity, and reloads the list
 * through ApiMethod.getSupports. A code 20 reply installs a SupportsAdapter. A local-broadcast
 * receiver, registered in setUp and removed in onStop, reloads the list when a push carries a
 * support payload. The new-request button opens SupportRequestDialog, and a submitted request
 * replaces this fragment with its SupportMessagesFragment.
 */
package ir.ralvetec.axeplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.activity.SupportActivity;
import ir.ralvetec.axeplus.adapter.SupportsAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.dialog.SupportRequestDialog;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Support;
import ir.ralvetec.axeplus.util.IntentReceiverFactory;

import java.util.List;

import retrofit2.Response;

public class SupportsListFragment extends BaseFragment implements ApiMethod.ResponseCallback, IntentReceiverFactory.IntentCallback {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Button newSupportButton;
    /**
     * Created once and reused, so each start registers the same receiver object again.
     */
    private BroadcastReceiver receiver = null;

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        progressBar = view.findViewById(R.id.progress_recycler);
        newSupportButton = view.findViewById(R.id.btn_new_support);
    }

    @Override
    protected void setUp() {
        registerPushReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supports_list;
    }

    @Override
    protected void refresh() {
        // Restyling on every resume puts back the background, title and back action that
        // SupportMessagesFragment.setUp changes on the same activity. The cast requires a
        // SupportActivity host.
        SupportActivity activity = (SupportActivity) getActivity();

        activity.getBackgroundImage().setImageResource(R.drawable.prime_bg);
        activity.getTitleView().setText("لیست درخواست ها");
        activity.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadSupports();
    }

    private void loadSupports() {
        progressBar.setVisibility(View.VISIBLE);
        // Removing the adapter while loading leaves only the spinner on screen. After a -1 or a
        // failure the list stays empty until the next load.
        recyclerView.setAdapter(null);
        getApiMethod().getSupports(this);
    }

    @Override
    public void onStop() {
        unregisterPushReceiver();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unregisterPushReceiver();
        super.onDestroy();
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{newSupportButton};
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built on each click, and the cast requires a BaseActivity host.
        SupportRequestDialog dialog = new SupportRequestDialog((BaseActivity) getActivity());
        // On submit, the created request opens as a SupportMessagesFragment in support_container.
        dialog.setListener(new SupportRequestDialog.OnSupportSubmittedListener() {
            @Override
            public void onSupportSubmitted(Support support) {
                ((BaseActivity) getActivity()).replaceFragment(R.id.support_container, SupportMessagesFragment.newInstance(support), true);
            }
        });
        dialog.show();
    }

    // Reloads the list whenever a push message about a support request arrives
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
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback origCallback) {
        if (getContext() == null)
            return;
        // The spinner is hidden for both outcomes. On -1 the list stays empty, because
        // loadSupports removed the adapter.
        progressBar.setVisibility(View.GONE);
        switch (requestCode) {
            case -1:
                showMessage("خطا هنگام دریافت اطلاعات");
                break;
            // The code 20 body holds the support list, which is given to a new SupportsAdapter.
            case 20:
                ApiResponse<List<Support>> apiResponse = (ApiResponse<List<Support>>) response.body();
                SupportsAdapter adapter = new SupportsAdapter((BaseActivity) getActivity(), apiResponse.data);
                recyclerView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onError(Throwable throwable, retrofit2.Call call, retrofit2.Callback origCallback) {
        showMessage("خطا هنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره امتحان کنید");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onIntentReceived(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any non-empty support payload reloads the whole list from the server, rather than
        // updating a single entry.
        if (bundle != null && bundle.getString("support") != null &&
                !bundle.getString("support").equals("")) {
            loadSupports();
        }
    }
}
