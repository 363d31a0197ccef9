/*
 * Shows a list of resources fetched from the API. onCreate shows a spinner and starts the request
 * with this activity as callback; whichever callback arrives hides the spinner, and only a
 * response with code 23 fills the RecyclerView with a ResourcesAdapter.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.ResourcesAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class ResourcesActivity extends BaseActivity
        implements ApiMethod.ResponseCallback {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);
        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the back icon gets this listener, so onClick closes the screen without checking
        // which view was tapped.
        findViewById(R.id.ic_back).setOnClickListener(this);
        // Shown before the request starts; onResponse and onError both hide it first thing.
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getResources(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ResourcesActivity.class));
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, Callback callback) {
        progressBar.setVisibility(View.GONE);
        switch (requestCode) {
            // Any code other than -1 and 23 only hides the spinner, leaving the list empty.
            case -1: {
                // For code -1 a toast is shown and no adapter is set.
                showToast("خطا هنگام دریافت اطلاعات، دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");
                break;
            }
            case 23: {
                ApiResponse res = (ApiResponse) response.body();
                // This is an unchecked cast. For this code, res.data must be a List or a
                // ClassCastException is thrown.
                List resources = (List) res.data;
                // A new adapter is built from the whole list, replacing any adapter set before.
                recyclerView.setAdapter(new ResourcesAdapter(this, resources));
                break;
            }
        }
    }

    @Override
    public void onError(Throwable t, retrofit2.Call call, Callback callback) {
        progressBar.setVisibility(View.GONE);
        // Network failures come here rather than to onResponse and only show a toast; nothing
        // re-sends the request.
        showToast("خطا هنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره تلاش کنید");
    }
}
