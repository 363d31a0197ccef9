/*
 * A PrimeButton variant with its own background drawable, no elevation and a fixed dark text color
 * in both the enabled and disabled states.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class SecondaryButton extends PrimeButton {
    public SecondaryButton(Context context) {
        super(context);
        // This is set after the super constructor returns, so it takes precedence over any color
        // applied while PrimeButton was being constructed.
        this.setTextColor(getResources().getColor(R.color.iconTextDark));
    }

    public SecondaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextColor(getResources().getColor(R.color.iconTextDark));
    }

    public SecondaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTextColor(getResources().getColor(R.color.iconTextDark));
    }

    @Override
    protected void applyStyle() {
        // Below API 16 only setBackgroundDrawable is available; setElevation exists from API 21,
        // and zero removes the raised shadow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.secondary_button_background));
        else
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.secondary_button_background));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(0);
    }

    /**
     * Both states map to the same color, so disabling the button leaves the text color unchanged;
     * the requested list is discarded.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        // Always uses the dark text color, regardless of the requested colors
        int[] colorArray = {
                getResources().getColor(R.color.iconTextDark),
                getResources().getColor(R.color.iconTextDark)
        };
        int[][] stateArray = {
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled}
        };
        super.setTextColor(new ColorStateList(stateArray, colorArray));
    }
}
