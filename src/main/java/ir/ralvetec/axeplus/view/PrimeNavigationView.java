/*
 * Bottom navigation bar that puts the iransans medium font on every item label and gives the
 * selected item its own background color. Each constructor sets the font, installs a wrapping
 * selection listener with null, and highlights the first menu item. The wrapper highlights the
 * chosen item before handing it to any caller listener. setTypeface and highlightSelectedItem both
 * reach into the bar's child views by position.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.BaselineLayout;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;

public class PrimeNavigationView extends BottomNavigationView {

    public PrimeNavigationView(Context context) {
        super(context);

        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_medium));
        // Installs the highlighting wrapper, so selections are highlighted even if no caller
        // listener is ever set.
        setOnNavigationItemSelectedListener(null);
        // Made in code, the menu is still empty here, and getItem(0) on an empty menu throws.
        if (getMenu().size() > 0)
            highlightSelectedItem(getMenu().getItem(0));
    }

    public PrimeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_medium));
        setOnNavigationItemSelectedListener(null);
        // The XML constructors call getItem(0) without a size check, so the inflated menu must
        // hold at least one item.
        highlightSelectedItem(getMenu().getItem(0));
    }

    public PrimeNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_medium));
        setOnNavigationItemSelectedListener(null);
        highlightSelectedItem(getMenu().getItem(0));
    }

    @Override
    public void setOnNavigationItemSelectedListener(@Nullable final OnNavigationItemSelectedListener listener) {
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                highlightSelectedItem(item);
                if (listener != null) {
                    listener.onNavigationItemSelected(item);
                }

                return true;
            }
        });
    }

    /**
     * Takes child 0 as the menu view, child 1 of each item as the label holder, and that holder's
     * two children as the active and inactive labels. The casts throw ClassCastException if the
     * view tree has a different shape. Both labels get the font, so the text keeps it whether the
     * item is selected or not. Only items present at call time are changed.
     */
    public void setTypeface(Typeface tf) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            BaselineLayout baseLayout = (BaselineLayout) itemView.getChildAt(1);
            TextView activeText = (TextView) baseLayout.getChildAt(0);
            TextView inactiveText = (TextView) baseLayout.getChildAt(1);

            activeText.setTypeface(tf);
            inactiveText.setTypeface(tf);
        }
    }

    private void highlightSelectedItem(MenuItem item) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);

        // Menu item i is matched to item view i by position and compared by reference. The tapped
        // item gets bottomNavSelectedItemBg and every other item becomes transparent.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            MenuItem menuItem = getMenu().getItem(i);

            if (menuItem != item) {
                ((BottomNavigationItemView) menuView.getChildAt(i)).setBackgroundColor(
                        getContext().getResources().getColor(android.R.color.transparent));
            } else {
                ((BottomNavigationItemView) menuView.getChildAt(i)).setBackgroundColor(
                        getContext().getResources().getColor(R.color.bottomNavSelectedItemBg));
            }
        }
    }
}
