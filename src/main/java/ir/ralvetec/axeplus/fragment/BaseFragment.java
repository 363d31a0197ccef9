/*
 * Gives each screen fragment a fixed lifecycle. onCreateView inflates getLayoutId, and
 * onViewCreated hands the root view to initViews. onStart injects UiHelper and ApiMethod through
 * the application component, sets this fragment as the click listener of getClickableViews, then
 * calls setUp. onResume calls refresh. Because onStart runs before onResume, both setUp and
 * refresh can use the injected helpers through the protected getters, while initViews cannot.
 */
package ir.ralvetec.axeplus.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.di.AxePlusApplication;
import ir.ralvetec.axeplus.util.UiHelper;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    @Inject
    UiHelper messageHelper;
    @Inject
    ApiMethod apiMethod;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dependencies are injected on every start, before the views are wired up
        ((AxePlusApplication) getActivity().getApplication()).getComponent().inject(this);
        // The injected fields stay null until the first onStart, so initViews must not call
        // getApiMethod or getMessageHelper.
        for (View view : getClickableViews()) {
            // This runs on every start, but setOnClickListener replaces any earlier listener, so
            // views never collect duplicates. setUp runs afterwards and finds the clickable views
            // already wired.
            view.setOnClickListener(this);
        }
        setUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * For subclasses that wire views outside getClickableViews; they get the same onClick.
     */
    protected void setClickListeners(View... views) {
        for (View view : views) view.setOnClickListener(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void setUp();

    protected abstract void refresh();

    protected abstract View[] getClickableViews();

    public void showMessage(String message) {
        // getActivity is null once the fragment is detached, for example when a network reply
        // arrives after the user has left the screen. The toast is then skipped.
        if (getActivity() != null) {
            getMessageHelper().showToast(getActivity(), message);
        }
    }

    protected UiHelper getMessageHelper() {
        return messageHelper;
    }

    protected ApiMethod getApiMethod() {
        return apiMethod;
    }
}
