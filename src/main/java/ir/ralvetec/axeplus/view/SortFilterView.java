/*
 * A base filter panel that stacks a sort radio group, an optional option layout supplied by a
 * subclass and an apply button. getFilters maps the checked radio button to a "sort" entry, and
 * subclasses add their own keys to that map. selectSort does the reverse, starting from a stored
 * sort string.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import ir.ralvetec.axeplus.R;

import java.util.HashMap;

public class SortFilterView extends LinearLayout {
    private RadioGroup sortGroup;
    protected Button applyButton;

    public SortFilterView(Context context) {
        super(context);

        init();
    }

    /**
     * Runs from the constructor, before any subclass field initializers. Overrides of
     * getOptionLayoutId therefore must not read subclass fields, while subclass fields can look up
     * the views this method inflates. A return value of 0 skips the option layout.
     */
    protected void init() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(R.layout.component_sort_option, this, false));
        sortGroup = findViewById(R.id.radio_group_sort);
        if (getOptionLayoutId() != 0) addView(inflater.inflate(getOptionLayoutId(), this, false));
        createApplyButton();
        addView(applyButton);
    }

    public HashMap getFilters() {
        HashMap filterList = new HashMap<String, String>();
        // When no radio button is checked, the id matches no case and the method returns an empty
        // map.
        switch (sortGroup.getCheckedRadioButtonId()) {
            case R.id.radio_cheapest:
                filterList.put("sort", "chip");
                break;
            case R.id.radio_newest:
                filterList.put("sort", "new");
                break;
            case R.id.radio_most_popular:
                filterList.put("sort", "popular");
                break;
        }
        return filterList;
    }

    private void createApplyButton() {
        PrimeButton primeButton = new PrimeButton(getContext());
        primeButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int padding = Math.round(getResources().getDimension(R.dimen.padding_medium));
        primeButton.setPadding(padding, 0, padding, 0);
        primeButton.setTextColor(getResources().getColor(R.color.iconTextWhite));
        primeButton.setText(getResources().getString(R.string.apply_filters));
        applyButton = primeButton;
    }

    public Button getApplyBtn() {
        return applyButton;
    }

    /**
     * performClick checks the button the way a user tap would, so any listeners on it run; an
     * unknown string selects nothing and leaves the current choice in place.
     */
    public void selectSort(String sort) {
        switch (sort) {
            case "new":
                findViewById(R.id.radio_newest).performClick();
                break;
            case "chip":
                findViewById(R.id.radio_cheapest).performClick();
                break;
            case "popular":
                findViewById(R.id.radio_most_popular).performClick();
                break;

        }
    }

    @LayoutRes
    protected int getOptionLayoutId() {
        return 0;
    }
}
