/*
 * Searches files by the typed text and shows the results page by page. A search from the keyboard
 * or the search icon clears the list and asks for page 1, and scrolling to the bottom asks for
 * page + 1. The loading flag, set before each request and cleared in both callbacks, keeps a
 * second request from starting while one is pending, and page stores the number of the last page
 * received. A page-1 response installs a new FileListAdapter; later pages are appended to it.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.FileListAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.PaginateList;
import ir.ralvetec.axeplus.view.MaterialIcon;

import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity
        implements ApiMethod.ResponseCallback {
    private EditText searchInput;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MaterialIcon searchIcon, homeIcon;
    private ImageView emptyImage;
    /**
     * Sent as the first argument of every listFilter call and never changed in this class.
     */
    private String type = "cad";
    private boolean loading = false;
    /**
     * Holds the currentPage of the last successful response, or 0 before any.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchInput = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress_recycler);
        homeIcon = findViewById(R.id.ic_home);
        searchIcon = findViewById(R.id.ic_search);
        emptyImage = findViewById(R.id.recycler_image);
        setClickListeners(homeIcon, searchIcon);
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(createScrollListener());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the test is a search action, a done action, or an
                // Enter key-down event; event is checked for null because IME actions can arrive
                // without a key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void performSearch() {
        // Only fully empty input is refused; text made of spaces passes and is sent as the query.
        if (searchInput.getText().toString().equals("")) {
            showToast("متن جستجو را وارد کنید");
            getHelper().showKeyboard(searchInput);
            return;
        }
        // A pending request wins: the new search is dropped, not queued.
        if (loading) return;
        loading = true;
        emptyImage.setImageDrawable(null);
        // A fresh search always asks for page 1 with an empty filter map.
        getApiService().listFilter(this.type, new HashMap<String, String>(), 1,
                searchInput.getText().toString(), this);
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the adapter drops the old results at once; the page-1 response then sets a
        // fresh one.
        recyclerView.setAdapter(null);
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the list can no longer scroll down
                if (!recyclerView.canScrollVertically(1) && !loading) {
                    loadNextPage();
                }
            }
        };
    }

    private void loadNextPage() {
        // Asks for page + 1 with the input's current text; for example, after page 3 arrives, page
        // is 3 and this asks for page 4.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        getApiService().listFilter(this.type, params, page + 1, searchInput.getText().toString(), this);
    }

    private void showEmptyImage() {
        emptyImage.setImageResource(R.drawable.empty_list_image_search);
    }

    @Override
    public void onClick(View v) {
        if (v == searchIcon) {
            performSearch();
        } else if (v == homeIcon) {
            finish();
        }
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, Callback callback) {
        // Reset before the code is checked, so any answer, even -1, allows the next request.
        loading = false;
        progressBar.setVisibility(View.INVISIBLE);
        switch (requestCode) {
            case -1: {
                showToast("خطا");
                break;
            }
            case 2: {
                ApiResponse res = (ApiResponse) response.body();
                PaginateList lastResponse = (PaginateList) res.data;
                page = lastResponse.currentPage;
                // The empty image shows only when the first page has no items; an empty later page
                // leaves the existing list as it is.
                if (lastResponse.currentPage == 1 && lastResponse.data.size() == 0) {
                    showEmptyImage();
                }
                // A page other than 1 is appended to the current FileListAdapter, so a page-1
                // response must already have set one.
                if (page == 1) {
                    recyclerView.setAdapter(new FileListAdapter(this, lastResponse.data));
                } else {
                    ((FileListAdapter) recyclerView.getAdapter()).addItems(lastResponse.data);
                }
            }
        }
    }

    @Override
    public void onError(Throwable t, retrofit2.Call call, Callback callback) {
        // Clearing loading here lets a later scroll or search try again after a network error.
        loading = false;
        progressBar.setVisibility(View.INVISIBLE);
        showToast("خطاهنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره تلاش کنید");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
