/*
 * Radio button that applies the iransans normal typeface at the end of each constructor. Because
 * this runs after the superclass has read XML attributes and styles, any font they set is
 * replaced. No weight attribute is read, so all instances share one weight.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class PrimeRadioButton extends AppCompatRadioButton {

    public PrimeRadioButton(Context context) {
        super(context);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }

    public PrimeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }

    public PrimeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }
}
