/*
 * Shows a download's size and percentage, drawing progress by widening a layer view inside its
 * parent, then switches to a final state through updateStatus. The dialog must be shown, so that
 * onCreate has looked up the views, before the setters are called. On DONE the layer fills its
 * parent in the primary colour, the text fields show folder and file name, and a share button
 * sends the file. On FAILED the layer fills in red and sharing is hidden.
 */
package ir.ralvetec.axeplus.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;

public class DownloadProgressDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView fileSizeText;
    private TextView progressText;
    private View progressLayer;
    private View okButton;
    private View shareButton;
    private View actionLayout;

    public DownloadProgressDialog(@NonNull BaseActivity activity) {
        super(activity);

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_progress);

        titleText = findViewById(R.id.tv_title);
        fileSizeText = findViewById(R.id.tv_file_size);
        progressText = findViewById(R.id.tv_progress);
        progressLayer = findViewById(R.id.view_progress_layer);
        okButton = findViewById(R.id.btn_ok);
        shareButton = findViewById(R.id.btn_share);
        actionLayout = findViewById(R.id.lay_action);

        okButton.setOnClickListener(this);
    }

    /**
     * Every '*' in the file_size string is replaced by the size, so 2.5 puts "2.5" where the star
     * was.
     */
    public void setFileSize(float sizeMb) {

        fileSizeText.setText(getContext().getString(R.string.file_size).replace("*", String.valueOf(sizeMb)));

    }

    public void setProgress(int progress) {

        progressText.setText(getContext().getString(R.string.progress_percent).replace("*", String.valueOf(progress)));

        // The parent's width is scaled by the percentage, multiplying before dividing so integer
        // division does not round to zero: a 400 px parent at 37 gives 37*400/100 = 148 px. Before
        // layout the parent width is 0, so the layer stays 0 wide.
        int width = progress * ((View)progressLayer.getParent()).getWidth() / 100;

        // Fresh params replace the old ones, so any rules or margins set on this view in the
        // layout are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

        progressLayer.setLayoutParams(params);

    }

    public void updateStatus(DownloadStatus status, final String filePath, String folder, String fileName) {

        // Once finished or failed, the dialog can be closed by back or an outside tap, unlike
        // while the download runs.
        setCancelable(true);

        switch (status) {

            case DONE:

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                progressLayer.setLayoutParams(params);

                progressLayer.setBackgroundColor(getContext().getResources().getColor(R.color.primaryColor));

                titleText.setText("فایل دریافت شد!");

                // The size and progress fields are reused here to show the file's folder and name.
                fileSizeText.setText(getContext().getString(R.string.file_directory).replace("*", folder));

                progressText.setText(getContext().getString(R.string.file_name).replace("*", fileName));

                actionLayout.setVisibility(View.VISIBLE);

                // filePath is final so this anonymous listener can capture it.
                shareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        shareFile(filePath);

                    }

                });

                break;

            case FAILED:

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                progressLayer.setLayoutParams(params2);

                progressLayer.setBackgroundColor(getContext().getResources().getColor(android.R.color.holo_red_light));

                titleText.setText("فایل دریافت نشد!");

                actionLayout.setVisibility(View.VISIBLE);

                shareButton.setVisibility(View.GONE);

                break;

        }

    }

    private void shareFile(String filePath) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/acad");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
        intent.putExtra(Intent.EXTRA_SUBJECT, "فایل اتوکد");
        intent.putExtra(Intent.EXTRA_TEXT, "ارسال فایل ...");

        getContext().startActivity(Intent.createChooser(intent, "Share File"));

    }

    @Override
    public void onClick(View view) {

        // Only OK is registered with this listener; share gets its own listener in updateStatus.
        if (view == okButton) {

            dismiss();

        }

    }

    public enum DownloadStatus {DONE, FAILED}

}
