/*
 * Cancelable image viewer that loads a URL with Picasso into a zoomable SubsamplingScaleImageView.
 * The download button gets its listener only when the load settles. After a successful load, the
 * button saves the bitmap under the given name to external storage and the gallery. After a failed
 * load, it only shows a toast. Until either callback runs, tapping download does nothing.
 */
package ir.ralvetec.axeplus.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Created only through newInstance.
 */
public class PhotoViewerDialog extends BaseDialog {

    private SubsamplingScaleImageView imageView;
    private View downloadButton;

    private String imageUrl;
    private String fileName;
    // Picasso holds a target weakly, so this field keeps it until the load ends.
    private Target target;

    /**
     * Private, so imageUrl and fileName are set only by newInstance before the dialog is shown.
     */
    private PhotoViewerDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.AppTheme_Dialog_PhotoViewer);

        setCancelable(true);
    }

    public static PhotoViewerDialog newInstance(BaseActivity activity, String url, String fileName) {

        PhotoViewerDialog dialog = new PhotoViewerDialog(activity);

        dialog.imageUrl = url;

        dialog.fileName = fileName;

        return dialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_photo_viewer);

        imageView = findViewById(R.id.image);
        downloadButton = findViewById(R.id.btn_download);

        // A new load starts each time onCreate runs; Picasso delivers these callbacks on the main
        // thread, so they can touch views directly.
        Picasso.get().load(imageUrl).into(target = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                imageView.setImage(ImageSource.bitmap(bitmap));

                downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Only a successful save shows the saved toast; a false return adds no
                        // message here.
                        if (savePhoto(bitmap, fileName))
                            activity.showToast("تصویر در گالری شما ذخیره شد");

                    }

                });

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        activity.showToast("تصویر بارگذاری نشده است");

                    }

                });

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

    }

    /**
     * Returns false early when the storage permission check fails, passing 536 as the request
     * code. The file is written to AxePlus/Photos on external storage under the given name. An
     * existing file with that name is overwritten. Returns true only when the file is written and
     * registered with MediaStore.
     */
    private boolean savePhoto(Bitmap bmp, String name) {

        if (!activity.checkStoragePermissionWithCode(536))
            return false;

        activity.showToast("در حال ذخیره...");

        File dir = Environment.getExternalStorageDirectory();

        // The path hangs off the external storage root, e.g. /storage/emulated/0 gives
        // /storage/emulated/0/AxePlus/Photos.
        File mediaStorageDir = new File(dir.getAbsolutePath() + "/AxePlus/Photos");

        if (!mediaStorageDir.exists()) {

            // mkdirs also creates missing parents; its result is unchecked, so a failure shows up
            // when the stream opens and is caught below.
            mediaStorageDir.mkdirs();

        }

        File file = new File(mediaStorageDir, name);

        FileOutputStream out = null;
        try {

            out = new FileOutputStream(file);

            // Quality 100 is the highest JPEG setting; compress returns false when the bitmap
            // could not be written.
            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // insertImage adds the file to the MediaStore images collection and returns its URI,
            // or null on failure; the && skips it when compress failed.
            return written && MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), name , "AxePlus photo") != null;

        }
        catch (Exception e) {

            // Failures are logged, and the caller is told.
            e.printStackTrace();
            return false;

        }
        finally {

            // The stream is closed whether saving returned or threw; close errors are only logged
            // and do not change the result.
            try {

                if (out != null) {

                    out.close();

                    out.flush();

                }

            }
            catch (IOException e) {

                e.printStackTrace();

            }

        }

    }

}
