/*
 * Renders one file as a full list row with a mark toggle. bind records the shown file in
 * boundFile, fills the texts and Picasso image, syncs the MarkButton with file.userAction.marked
 * and attaches fresh listeners for marking and for opening the detail screen. A mark tap sends a
 * signed-out user to AuthActivity, and otherwise calls the API's mark method and disables the
 * button until the reply. The reply updates the File model in every success case, but touches the
 * button only while boundFile still refers to that same file.
 */
package ir.ralvetec.axeplus.viewholder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.AuthActivity;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.activity.FileActivity;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.util.Session;
import ir.ralvetec.axeplus.view.MarkButton;

import retrofit2.Response;
import retrofit2.Callback;

public class FileViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView priceText;
    private ImageView imageView;
    private View rootView;
    private TextView propertyText;
    private MarkButton markButton;
    private BaseActivity activity;
    private TextView descriptionText;
    /**
     * Identity of the File last passed to bind; mark callbacks compare against it to learn whether
     * this row still shows their file.
     */
    private File boundFile;

    public FileViewHolder(@NonNull View itemView, BaseActivity activity) {
        super(itemView);

        this.activity = activity;
        rootView = itemView;

        priceText = itemView.findViewById(R.id.tv_price);
        titleText = itemView.findViewById(R.id.tv_title);
        propertyText = itemView.findViewById(R.id.tv_property);
        descriptionText = itemView.findViewById(R.id.tv_description);
        imageView = itemView.findViewById(R.id.image);
        markButton = itemView.findViewById(R.id.btn_mark);
    }

    public void bind(File file) {
        boundFile = file;
        titleText.setText(file.title);
        priceText.setText(file.price != 0 ?
                String.format("%s تومان", String.valueOf(file.price)) : "رایگان");
        Picasso.get().load(activity.getString(R.string.domain) + file.picture)
                .into(imageView);
        propertyText.setText(file.property);
        descriptionText.setText(file.description);
        // The button state is read from the model, so a toggle that succeeded while the row showed
        // another file still appears correctly once this file is bound again.
        markButton.setChecked(file.userAction.marked);
        // Enabled again on every bind, because a holder recycled while a mark request was pending
        // would otherwise keep the disabled button.
        markButton.setEnabled(true);
        markButton.setOnClickListener(createMarkClickListener(file));
        bindDetailClick(rootView, file);
    }

    private View.OnClickListener createMarkClickListener(File file) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Session.isLoggedIn(activity)) AuthActivity.start(activity);

                else {
                    activity.getApiService().mark(file.fileCode, createMarkCallback(file));
                    // Disabling stops a second mark request for this row before the first reply;
                    // onResponse and onError enable it again.
                    markButton.setEnabled(false);
                }
            }
        };
    }

    private void bindDetailClick(View rootView, File file) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                Intent intent = new Intent(activity, FileActivity.class);
                intent.putExtra("file", gson.toJson(file));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Each request gets its own callback holding its own File, so replies for different files that
     * arrive out of order each update their own model.
     */
    private ApiMethod.ResponseCallback createMarkCallback(File file) {
        return new ApiMethod.ResponseCallback() {
            @Override
            public void onResponse(Response response, int requestCode, retrofit2.Call call, Callback callback) {
                // A holder recycled for another file before the reply keeps that file's button.
                boolean shown = boundFile == file;
                if (shown) markButton.setEnabled(true);

                // -1: failed request, 14: mark state changed
                switch (requestCode) {
                    case -1:
                        if (shown) markButton.resetState();
                        break;
                    case 14:
                        // The server answers "set" when the file is now marked; any other string
                        // is taken to mean unmarked.
                        if (((String) ((ApiResponse) response.body()).data).equals("set")) {
                            file.userAction.marked = true;
                            if (shown) markButton.setChecked(true);
                            activity.showToast("به فهرست منتخب اضافه شد");
                        } else {
                            file.userAction.marked = false;
                            if (shown) markButton.setChecked(false);
                            activity.showToast("از فهرست منتخب حذف شد");
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable t, retrofit2.Call call, Callback callback) {
                // On a network failure file.userAction.marked is left unchanged and only the
                // button is reset, if it still shows this file.
                if (boundFile != file) return;
                markButton.setEnabled(true);
                markButton.resetState();
            }
        };
    }
}
