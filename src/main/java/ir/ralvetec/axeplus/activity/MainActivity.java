/*
 * Main screen with a bottom navigation bar, a side drawer and a toolbar. onCreate builds the three
 * tab fragments once and shows the showcase one; later tab taps swap the same instances into
 * main_container. Toolbar icon clicks and drawer row clicks both come back to this activity, which
 * opens other screens, and rows that need a logged-in user send guests to AuthActivity instead.
 * onResume refreshes the drawer's user name from the session.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.DrawerAdapter;
import ir.ralvetec.axeplus.fragment.CategoryFragment;
import ir.ralvetec.axeplus.fragment.MarkedFilesFragment;
import ir.ralvetec.axeplus.fragment.ShowcaseFragment;
import ir.ralvetec.axeplus.util.RatingManager;
import ir.ralvetec.axeplus.util.Session;
import ir.ralvetec.axeplus.view.PrimeToolbar;

public class MainActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemClickListener {
    private PrimeToolbar toolbar;
    private BottomNavigationView bottomNav;
    private DrawerLayout drawer;
    private ListView drawerList;
    private TextView userNameView;
    private ShowcaseFragment showcaseFragment;
    private CategoryFragment categoryFragment;
    private MarkedFilesFragment markedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_main_activity);
        initViews();
        initDrawerList();
        setClickListeners(
                toolbar.findIcon(R.id.ic_menu),
                toolbar.findIcon(R.id.ic_search),
                toolbar.findIcon(R.id.ic_account));
        // Created once and kept in fields, so switching tabs reuses the same fragment objects
        // instead of building new ones.
        showcaseFragment = new ShowcaseFragment();
        categoryFragment = new CategoryFragment();
        markedFragment = new MarkedFilesFragment();
        // Only the showcase fragment is added here; the other two first appear when their tab is
        // selected.
        addFragment(R.id.main_container, showcaseFragment, false);
        bottomNav.setOnNavigationItemSelectedListener(this);
        RatingManager.create(this).showIfDue();
    }

    @Override
    protected void onResume() {
        // The name is set only for a logged-in user; for a guest the view keeps whatever text it
        // already had.
        if (Session.isLoggedIn(this)) userNameView.setText(Session.getPref(this, "user_name"));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise falls through to the default
        // behaviour.
        if (drawer.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        bottomNav = findViewById(R.id.bottom_nav);
        drawer = findViewById(R.id.drawer);
        drawerList = findViewById(R.id.list_view_drawer);
        userNameView = findViewById(R.id.tv_name);
    }

    private void initDrawerList() {
        drawerList.setAdapter(new DrawerAdapter(this));
        drawerList.setOnItemClickListener(this);
    }

    private void openAuth() {
        AuthActivity.start(this);
    }

    private void openSearch() {
        SearchActivity.start(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by reference against the toolbar icons passed to
        // setClickListeners in onCreate; any other view is ignored.
        if (v == toolbar.findIcon(R.id.ic_account)) {
            openAuth();
        } else if (v == toolbar.findIcon(R.id.ic_search)) {
            openSearch();
        } else if (v == toolbar.findIcon(R.id.ic_menu)) {
            drawer.openDrawer(Gravity.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each tab replaces the container without a back-stack entry, so Back leaves the activity
        // instead of stepping through earlier tabs; unknown item ids do nothing.
        switch (item.getItemId()) {
            case R.id.category: {
                replaceFragment(R.id.main_container, categoryFragment, false);
                break;
            }
            case R.id.marked: {
                replaceFragment(R.id.main_container, markedFragment, false);
                break;
            }
            case R.id.showcase: {
                replaceFragment(R.id.main_container, showcaseFragment, false);
                break;
            }
            default:
                break;
        }
        // PrimeNavigationView wraps this listener and returns true itself, so the tapped item is
        // shown as selected whatever this returns.
        return false;
    }

    private void closeDrawer() {
        drawer.closeDrawer(Gravity.START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer closes before any row's action, including rows that return early.
        closeDrawer();
        // Positions are the rows of the DrawerAdapter set on drawerList; a position outside 0 to 7
        // only closes the drawer.
        switch (position) {
            case 0: {
                AuthActivity.start(this);
                break;
            }
            case 1: {
                // Bought files and support both need a session; a guest is sent to AuthActivity
                // and the row's own screen is not opened.
                if (!Session.isLoggedIn(this)) {
                    AuthActivity.start(this);
                    return;
                }
                BoughtFilesActivity.start(this);
                break;
            }
            case 2: {
                if (!Session.isLoggedIn(this)) {
                    AuthActivity.start(this);
                    return;
                }
                SupportActivity.start(this);
                break;
            }
            case 3: {
                // Opens a fixed package's details page through a market: URI; if starting the
                // activity throws, for example because no installed app handles that scheme, a
                // toast is shown instead of crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.autodesk.autocadws"));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("هیچ مارکتی روی دستگاه شما یافت نشد!");
                }
                break;
            }
            case 4: {
                RatingManager.create(this).openMarket();
                break;
            }
            case 5: {
                // The share text ends with the app's domain string resource, and the chooser lets
                // the user pick the sending app.
                String text = "هزاران پلان معماری و فایل اتوکد، در آکس پلاس! روی لینک زیر کلیک کنید:\n"
                        + getString(R.string.domain);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "آکس پلاس برای معماران!");
                share.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(share, "ارسال با..."));
                break;
            }
            case 6: {
                AboutUsActivity.start(this);
                break;
            }
            case 7: {
                ResourcesActivity.start(this);
                break;
            }
            default:
                break;
        }
    }
}
