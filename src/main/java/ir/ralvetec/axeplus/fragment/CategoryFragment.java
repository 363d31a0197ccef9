/*
 * Builds a fixed category menu in code. Each setUp clears the container and inflates one row per
 * addCategoryItem call, and header rows get the primary colour and a right-aligned icon. Tapping a
 * row opens ListActivity with that row's type, sort and advanced-search flag as extras, so the
 * arguments passed in setUp decide what every row does.
 */
package ir.ralvetec.axeplus.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.ListActivity;
import ir.ralvetec.axeplus.view.MaterialIcon;

public class CategoryFragment extends BaseFragment {
    private LinearLayout categoryContainer;

    @Override
    protected void initViews(View view) {
        categoryContainer = view.findViewById(R.id.lay_category_container);
    }

    @Override
    protected void setUp() {
        // setUp runs on every onStart. Without clearing, the whole menu would be appended again
        // each time the fragment comes back to the foreground.
        categoryContainer.removeAllViews();
        // The arguments are label, header flag, type extra, sort extra and advanced flag. An empty
        // sort is still sent, so ListActivity receives an empty string under "sort", not a missing
        // extra.
        addCategoryItem("فایل های اتوکد", true, "cad", "", false);
        addCategoryItem("ارزان ترین ها", false, "cad", "chip", false);
        addCategoryItem("محبوب ترین ها", false, "cad", "popular", false);
        addCategoryItem("جدیدترین ها", false, "cad", "new", false);
        addCategoryItem("جستجوی پیشرفته بین صدها فایل اتوکد", false, "cad", "", true);
        addCategoryItem("پلان های مسکونی", true, "plan", "", false);
        addCategoryItem("محبوب ترین ها", false, "plan", "popular", false);
        addCategoryItem("جستجوی پیشرفته بین هزاران پلان", false, "plan", "", true);
        addCategoryItem("طرح های اسکیس", true, "sketch", "", false);
        addCategoryItem("پلان های سه بعدی", true, "3dplan", "", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View[] getClickableViews() {
        // Rows get their own listeners in addCategoryItem and do not use this fragment's onClick.
        return new View[0];
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(), ListActivity.class));
    }

    private View addCategoryItem(String name, boolean header, String type, String sort, boolean advanced) {
        // Passing the container as parent gives the row LinearLayout params. attach is false
        // because the row is added explicitly below, after styling.
        View view = getLayoutInflater().inflate(R.layout.component_category_item, categoryContainer, false);
        TextView textView = view.findViewById(R.id.tv);
        MaterialIcon materialIcon = view.findViewById(R.id.ic);
        View padding = view.findViewById(R.id.padding);

        textView.setText(name);
        if (header) {
            // Header items are highlighted and their icon is pushed to the right edge
            int color = getContext().getResources().getColor(R.color.colorPrimary);
            textView.setTextColor(color);
            materialIcon.setTextColor(color);

            // The cast below requires the icon's parent in component_category_item to be a
            // RelativeLayout.
            padding.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) materialIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        categoryContainer.addView(view);
        // The anonymous listener captures this call's type, sort and advanced values, so each row
        // opens its own list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openList(type, sort, advanced);
            }
        });

        return view;
    }

    private void openList(String type, String sort, boolean advanced_search) {
        // The keys type, sort and advanced_search are the names the extras travel under. A rename
        // here must match the side that reads them.
        Intent intent = new Intent(getActivity(), ListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("sort", sort);
        intent.putExtra("advanced_search", advanced_search);
        startActivity(intent);
    }
}
