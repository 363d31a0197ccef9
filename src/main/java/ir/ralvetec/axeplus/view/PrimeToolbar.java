/*
 * Toolbar that adds findIcon, a lookup returning a descendant view by id already typed as
 * MaterialIcon.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class PrimeToolbar extends Toolbar {

    public PrimeToolbar(Context context) {
        super(context);
        init();
    }

    public PrimeToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrimeToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Returns null when no view has the id. If the view found is not a MaterialIcon, the cast that
     * the generic findViewById needs throws ClassCastException here.
     */
    public MaterialIcon findIcon(@IdRes int id) {
        return findViewById(id);
    }
}
