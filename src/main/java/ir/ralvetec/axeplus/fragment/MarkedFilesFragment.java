/*
 * Shows the marked files in a vertical list. On every resume, refresh first redraws the list it
 * already holds. Then, only if Session reports a login, it shows the progress bar and asks
 * ApiMethod for marked files with this fragment as callback. A successful reply replaces files and
 * redraws through showFiles. So the placeholder image appears both for a logged-out user and for
 * an empty result.
 */
package ir.ralvetec.axeplus.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.adapter.FileListAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.util.Session;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MarkedFilesFragment extends BaseFragment implements ApiMethod.ResponseCallback {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView imageView;
    /**
     * Starts empty, so the first showFiles, before any reply, shows the placeholder instead of
     * reading a null list.
     */
    private List<File> files = new ArrayList<>();

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        progressBar = view.findViewById(R.id.progress_recycler);
        imageView = view.findViewById(R.id.recycler_image);
    }

    @Override
    protected void setUp() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_marked_files;
    }

    @Override
    protected void refresh() {
        // Drawing the cached list first keeps the previous result on screen while the new request
        // runs. For a logged-out user this redraw is all that happens.
        showFiles();
        if (!Session.isLoggedIn(getContext()))
            return;
        progressBar.setVisibility(View.VISIBLE);
        // The image is cleared while loading so only the spinner shows. showFiles sets the
        // placeholder again if the new list is empty.
        imageView.setImageDrawable(null);
        getApiMethod().getMarkedFiles(this);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[0];
    }

    private void showFiles() {
        // An empty list sets the placeholder image and takes away any adapter already attached.
        if (files.size() == 0) {
            imageView.setImageResource(R.drawable.empty_list_image_marked);
            recyclerView.setAdapter(null);
            return;
        }
        // A new adapter is built on each call. The cast requires the host activity to be a
        // BaseActivity.
        FileListAdapter adapter = new FileListAdapter((BaseActivity) getActivity(), files);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback origCallback) {
        // The reply can arrive after the fragment is detached. With no context, no view is
        // touched.
        if (getContext() == null)
            return;
        progressBar.setVisibility(View.GONE);
        switch (requestCode) {
            // On -1 a toast is shown and the old list stays on screen.
            case -1:
                showMessage("خطا هنگام دریافت اطلاعات، دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");
                break;
            // For code 17 the body is read as an ApiResponse holding a file list. Its data becomes
            // the new files.
            case 17:
                ApiResponse<List<File>> apiResponse = (ApiResponse<List<File>>) response.body();
                files = apiResponse.data;
                showFiles();
                break;
        }
    }

    @Override
    public void onError(Throwable throwable, retrofit2.Call call, retrofit2.Callback origCallback) {
        if (getContext() == null)
            return;
        progressBar.setVisibility(View.GONE);
        // A transport failure also hides the spinner and keeps the current list.
        showMessage("خطا هنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره تلاش کنید");
    }
}
