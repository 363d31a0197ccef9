/*
 * Check box that applies the iransans normal typeface at the end of each of its three
 * constructors. Because this runs after the superclass has read XML attributes and styles, it
 * replaces any font they set. No weight attribute is read, so every instance uses the same weight.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class PrimeCheckBox extends AppCompatCheckBox {

    public PrimeCheckBox(Context context) {
        super(context);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }

    public PrimeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }

    public PrimeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }
}
