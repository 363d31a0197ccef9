/*
 * Shows a paginated grid of files of one type, given by the "type" extra, with filters in an
 * end-side drawer. The filter view is chosen by type, and its filters are sent with page 1 at
 * creation and on every apply. onResponse replaces the adapter for page 1 and appends for later
 * pages. Reaching the bottom asks for currentPage + 1. The loading flag is set on each request and
 * cleared on each response or error, so scrolling cannot ask for another page while one is
 * pending.
 */
package ir.ralvetec.axeplus.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.FileListAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.PaginateList;
import ir.ralvetec.axeplus.view.CadFilterOptionView;
import ir.ralvetec.axeplus.view.PlanFilterOptionView;
import ir.ralvetec.axeplus.view.PrimeToolbar;
import ir.ralvetec.axeplus.view.SortFilterView;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Callback;

public class ListActivity extends BaseActivity implements ApiMethod.ResponseCallback {

    private SortFilterView filterView;
    private DrawerLayout drawer;
    private PrimeToolbar toolbar;
    private ViewGroup filterContainer;
    private RecyclerView recycler;
    private ProgressBar progressBar;

    private ImageView emptyImage;

    /**
     * Starts true because onCreate sends the first request, so scrolling cannot ask for page 2
     * before page 1 arrives.
     */
    private boolean loading = true;
    /**
     * The page number the server last returned. The next page request adds one to it.
     */
    private int currentPage = 0;
    private String type;
    /**
     * Kept so that later page requests repeat the filters used for page 1.
     */
    private HashMap filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        bindViews();

        // lock drawer
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // getColumnCount is 0 below 360dp of width, so at least one column is used.
        int columnCount = getColumnCount() == 0 ? 1 : getColumnCount();
        recycler.setLayoutManager(new GridLayoutManager(this, columnCount));
        recycler.addOnScrollListener(createScrollListener());

        setClickListeners(toolbar.findIcon(R.id.ic_filter));
        setClickListeners(toolbar.findIcon(R.id.ic_home));

        type = getStringExtra("type");
        String sort = getStringExtra("sort");
        boolean advancedSearch = getBooleanExtra("advanced_search");

        // "type" must be present, since a switch on a null String throws. Any type other than
        // "cad" or "plan" gets the sort-only view.
        switch (type) {
            case "cad":
                filterView = new CadFilterOptionView(this);
                filterContainer.addView(filterView);
                break;
            case "plan":
                filterView = new PlanFilterOptionView(this);
                filterContainer.addView(filterView);
                break;
            default:
                filterView = new SortFilterView(this);
                filterContainer.addView(filterView);
                break;

        }

        setClickListeners(filterView.getApplyBtn());

        // Applied before reading the filters, so the first request already uses this sort.
        // "advanced_search" opens the drawer at once.
        if (sort != null)
            filterView.selectSort(sort);
        if (advancedSearch)
            drawer.openDrawer(Gravity.END);

        filters = filterView.getFilters();
        getApiService().listFilter(type, filters, 1, "", this);
    }

    private void bindViews() {
        drawer = findViewById(R.id.drawer);
        toolbar = findViewById(R.id.toolbar);
        filterContainer = findViewById(R.id.filter_options_container);
        recycler = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress_recycler);

        emptyImage = findViewById(R.id.recycler_image);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer instead of leaving.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == toolbar.findIcon(R.id.ic_filter)) {
            drawer.openDrawer(Gravity.END);
        } else if (v == toolbar.findIcon(R.id.ic_home)) {
            finish();
        } else if (v == filterView.getApplyBtn()) {
            drawer.closeDrawer(Gravity.END);
            applyFilters();
        }
    }

    private void applyFilters() {
        filters = filterView.getFilters();
        // Guards against a null map from getFilters, so next-page requests still get a map.
        if (filters == null) filters = new HashMap();

        // Clear the empty state image before loading the new list
        emptyImage.setImageDrawable(null);

        // Always requests page 1, which puts a new adapter in place of the old list. Scrolling
        // requests no further page until it arrives.
        loading = true;
        // Always asks for page 1, so the response puts a new adapter in place of the old list.
        getApiService().listFilter(type, filters, 1, "", this);
        progressBar.setVisibility(View.VISIBLE);
    }

    public int getColumnCount() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: 1080 px at density 3 is 360dp, giving 1 column. 1600 px at density 2 is 800dp,
        // giving 2 columns.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // one column per 360dp of screen width
        return (int) (dpWidth / 360);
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

                // canScrollVertically(1) is false at the bottom. onScrolled can fire several times
                // there, and the loading check keeps it to one request.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading) {
                        // Load next page
                        loadNextPage();
                    }
                }
            }
        };
    }

    private void loadNextPage() {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        getApiService().listFilter(type, filters, currentPage + 1, "", this);
    }

    private void showEmptyState() {
        emptyImage.setImageResource(R.drawable.empty_list_image_search);
    }

    @Override
    public void onResponse(Response response, int requestCode,
                           retrofit2.Call call, Callback t) {

        // Cleared before the switch, so an error code also lets scrolling ask again.
        loading = false;
        progressBar.setVisibility(View.INVISIBLE);

        switch (requestCode) {
            case -1:
                showToast("خطا");
                break;
            case 2:
                PaginateList files =
                        (PaginateList) ((ApiResponse) response.body()).data;

                currentPage = files.currentPage;

                // Example: page 1 with 0 items shows the empty image, and an empty adapter is
                // still set below.
                if (files.currentPage == 1 && files.data.size() == 0)
                    showEmptyState();

                if (currentPage == 1)
                    recycler.setAdapter(new FileListAdapter(this, files.data));
                else ((FileListAdapter) recycler.getAdapter()).addItems(files.data);
                break;
        }
    }

    @Override
    public void onError(Throwable t, retrofit2.Call call, Callback res) {
        // Clearing loading on failure lets the next scroll to the bottom retry the same page.
        loading = false;
        progressBar.setVisibility(View.INVISIBLE);
    }

}
