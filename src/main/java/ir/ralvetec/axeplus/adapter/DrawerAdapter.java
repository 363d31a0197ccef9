package ir.ralvetec.axeplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.view.MaterialIcon;

/**
 * The fixed rows of the side drawer (row_drawer), each a label and an icon glyph. The order must
 * match the positions in MainActivity.onItemClick: moving a row here changes what it opens.
 */
public class DrawerAdapter extends BaseAdapter {

    private static final String[] LABELS = {
            "حساب کاربری",
            "فایل های خریداری شده",
            "پشتیبانی",
            "اپلیکیشن اتوکد در مارکت",
            "امتیاز به برنامه",
            "معرفی به دوستان",
            "درباره ما",
            "منابع"
    };

    /**
     * One glyph per row, in the same order as LABELS; every one is present in the material font.
     */
    private static final String[] ICONS = {
            "☺",
            "⇩",
            "✉",
            "⌂",
            "★",
            "⇪",
            "ℹ",
            "☰"
    };

    private Context context;

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; both texts are set again below.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.row_drawer, parent, false);

        TextView labelText = view.findViewById(R.id.tv);
        MaterialIcon icon = view.findViewById(R.id.ic);

        labelText.setText(LABELS[position]);
        icon.setText(ICONS[position]);

        return view;
    }
}
