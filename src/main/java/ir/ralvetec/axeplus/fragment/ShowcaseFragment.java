/*
 * Loads the showcase feed once per fragment instance and draws it. The first showcase feeds the
 * image slider, and each later one becomes a ShowcaseRowView in the container. setUp, run on every
 * onStart, sends a request until a code 1 reply sets loaded. After that it redraws from the cached
 * list without asking the server again.
 */
package ir.ralvetec.axeplus.fragment;

import android.view.View;
import android.widget.LinearLayout;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Showcase;
import ir.ralvetec.axeplus.view.ShowcaseImageSlider;
import ir.ralvetec.axeplus.view.ShowcaseRowView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ShowcaseFragment extends BaseFragment implements ApiMethod.ResponseCallback {
    private ShowcaseImageSlider slider;
    private LinearLayout container;
    private List<Showcase> showcases;
    /**
     * Set only by a code 1 reply. While it is false, every start sends a new request.
     */
    private boolean loaded = false;

    @Override
    protected void initViews(View view) {
        slider = view.findViewById(R.id.slider_showcase);
        container = view.findViewById(R.id.lay_showcase_container);
    }

    @Override
    protected void setUp() {
        // Before the first successful reply, showcases is still null, so only the request branch
        // may run.
        if (!loaded)
            getApiMethod().getShowcase(this);
        else
            showShowcases(showcases);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_showcase;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[0];
    }

    @Override
    public void onResponse(Response response, int requestCode, retrofit2.Call call, retrofit2.Callback origCallback) {
        if (getContext() == null)
            return;
        switch (requestCode) {
            // On -1 loaded stays false, so the next start tries again.
            case -1:
                showMessage("خطا");
                break;
            case 1:
                loaded = true;
                // The body is read as an ApiResponse with a showcase list. That list is cached for
                // later redraws.
                ApiResponse<List<Showcase>> apiResponse = (ApiResponse<List<Showcase>>) response.body();
                showcases = apiResponse.data;
                showShowcases(showcases);
        }
    }

    @Override
    public void onError(Throwable throwable, retrofit2.Call call, retrofit2.Callback origCallback) {

    }

    // The first showcase fills the slider, the rest are added as rows below it
    private void showShowcases(List<Showcase> showcases) {
        // Clearing first matters because this runs again on each start after loading. Without it,
        // duplicate rows would stack up.
        container.removeAllViews();
        // An empty list has no first showcase for the slider, and nothing is drawn.
        if (showcases.size() == 0)
            return;
        Showcase firstShowcase = showcases.get(0);
        slider.setFiles(firstShowcase.files);
        // The copy lets the first entry be removed without changing the cached field. Example:
        // with three showcases, index 0 goes to the slider, the copy keeps the other two, and two
        // rows are added.
        List<Showcase> showcaseList = new ArrayList<>();
        showcaseList.addAll(showcases);
        showcaseList.remove(0);
        for (Showcase showcase : showcaseList) {
            ShowcaseRowView showcaseRowView = new ShowcaseRowView(getContext());
            container.addView(showcaseRowView);
            showcaseRowView.setShowcase(showcase);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
