/*
 * Lists the files the user has bought. onCreate sets up a vertical RecyclerView and at once
 * requests the list through the shared API service, passing this activity as the callback. The
 * reply comes back in onResponse or onError, and both hide the progress bar first. A successful
 * reply installs a FileListAdapter over the returned list, and an empty list also swaps in a
 * placeholder image.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.FileListAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class BoughtFilesActivity extends BaseActivity implements ApiMethod.ResponseCallback {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView emptyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_files);

        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress_recycler);
        emptyImageView = findViewById(R.id.recycler_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getApiService().getBoughtFiles(this);
        // The back icon is the only view given this listener, so onClick finishes on any click
        // without checking which view it was.
        findViewById(R.id.ic_back).setOnClickListener(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BoughtFilesActivity.class));
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onResponse(Response response, int requestCode,
                           retrofit2.Call call, Callback callback) {
        progressBar.setVisibility(View.GONE);

        // -1: failed request, 18: bought files list
        switch (requestCode) {
            case -1:
                showToast("خطا هنگام دریافت اطلاعات، دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");
                break;
            case 18:
                // For this request the body's data field is expected to hold a List, which is
                // handed to the adapter as a raw type.
                ApiResponse apiResponse = (ApiResponse) response.body();
                recyclerView.setAdapter(new FileListAdapter(this, (List) apiResponse.data));
                // The adapter is set even for an empty list, and only then is the placeholder
                // picture shown.
                if (((List) apiResponse.data).size() == 0)
                    emptyImageView.setImageResource(R.drawable.empty_list_image_purchases);
                break;
        }
    }

    @Override
    public void onError(Throwable t, retrofit2.Call call, Callback callback) {
        progressBar.setVisibility(View.GONE);
        showToast("خطا هنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره تلاش کنید");
    }
}
