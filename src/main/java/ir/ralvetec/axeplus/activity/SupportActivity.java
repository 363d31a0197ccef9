/*
 * Hosts the support list: onCreate adds a SupportsListFragment into support_container without a
 * back-stack entry, and the getters expose the toolbar title, back icon and background image so
 * other code can change them.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.fragment.SupportsListFragment;
import ir.ralvetec.axeplus.view.MaterialIcon;

public class SupportActivity extends BaseActivity {
    private ImageView backgroundImage;
    private TextView titleView;
    private MaterialIcon backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        titleView = findViewById(R.id.tv_toolbar_title);
        backIcon = findViewById(R.id.ic_back);
        backgroundImage = findViewById(R.id.img_background);
        SupportsListFragment fragment = new SupportsListFragment();
        // Without a back-stack entry, Back closes the activity rather than removing the fragment.
        addFragment(R.id.support_container, fragment, false);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SupportActivity.class);
        context.startActivity(starter);
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public MaterialIcon getBackIcon() {
        return backIcon;
    }

    /**
     * Left empty; nothing in this class registers this activity as a click listener, so this is
     * not called from here.
     */
    @Override
    public void onClick(View v) {

    }
}
