/*
 * Renders one file as a card in a RecyclerView. bind fills the title, price and area text and
 * loads the picture with Picasso, then makes the whole card open FileActivity. The chosen File
 * goes to that screen as a Gson JSON string under the extra key "file", so the detail screen
 * receives a serialized copy and not the list's object.
 */
package ir.ralvetec.axeplus.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.FileActivity;
import ir.ralvetec.axeplus.model.File;

public class FileCardViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView priceText;
    private ImageView imageView;
    private View rootView;
    private TextView areaText;
    private Context context;

    public FileCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;
        rootView = itemView;

        priceText = itemView.findViewById(R.id.tv_price);
        titleText = itemView.findViewById(R.id.tv_title);
        areaText = itemView.findViewById(R.id.tv_area);
        imageView = itemView.findViewById(R.id.image);
    }

    public void bind(File file) {

        titleText.setText(file.title);
        // A price of 0 shows a fixed label in place of a number; any other value is printed with a
        // short suffix, so 150000 becomes "150000 ت".
        priceText.setText(file.price != 0 ? String.format("%s ت", String.valueOf(file.price)) : "رایگان");
        // The picture field is appended to the domain string resource, so it must hold the path
        // part of the image URL.
        Picasso.get().load(context
                .getString(R.string.domain) + file.picture)
                .into(imageView);
        areaText.setText(file.property);
        bindDetailClick(rootView, file);
    }

    /**
     * A new listener is set on every bind and replaces the one from the holder's previous file, so
     * a recycled card opens the file it currently shows.
     */
    private void bindDetailClick(View rootView, File file) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                Intent intent = new Intent(context, FileActivity.class);
                intent.putExtra("file", gson.toJson(file));
                context.startActivity(intent);
            }
        });
    }
}
