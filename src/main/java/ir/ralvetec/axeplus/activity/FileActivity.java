/*
 * Shows one file's details and comments, and offers download, like, mark, comment and share
 * actions for it. The file comes in one of two ways: as JSON in the "file" extra, which is bound
 * at once, or as a code in the "msg_from_browser" extra, which is fetched from the API and bound
 * when onResponse sees request code 3. Each onResume refetches a file that is already held, so
 * bindFileDetails runs again and replaces the downloader and purchase manager. A download click
 * goes through priceState: free or bought files go to the downloader after a storage permission
 * check, and unbought ones go to the purchase manager, whose onSuccess callback starts the
 * download.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.CommentAdapter;
import ir.ralvetec.axeplus.adapter.DetailsAdapter;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.dialog.DownloadProgressDialog;
import ir.ralvetec.axeplus.dialog.SubmitCommentDialog;
import ir.ralvetec.axeplus.fragment.CommentsFragment;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Comment;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.util.Downloader;
import ir.ralvetec.axeplus.util.FileDetailsFormatter;
import ir.ralvetec.axeplus.util.PurchaseManager;
import ir.ralvetec.axeplus.util.Session;
import ir.ralvetec.axeplus.view.FileImageSlider;
import ir.ralvetec.axeplus.view.LikeButton;
import ir.ralvetec.axeplus.view.MaterialMarkButton;

import java.util.List;

import retrofit2.Response;
import retrofit2.Callback;

/**
 * One onClick dispatches every button by comparing view identity. The activity is also the
 * callback for the file fetch, the downloader and the purchase manager.
 */
public class FileActivity extends BaseActivity implements ApiMethod.ResponseCallback, Downloader.DownloadListener, PurchaseManager.PurchaseCallback {

    /**
     * startMode picks the mode from whether the intent carries a non-null "msg_from_browser"
     * extra.
     */
    private enum StartMode {
        APPLICATION_START, BROWSER_START
    }

    private FileImageSlider imageSlider;
    private TextView titleView;
    private TextView propertyView;
    private RecyclerView detailsList;

    private Button downloadButton;
    private LikeButton likeButton;
    private TextView likesView;
    /**
     * Read from the view's original text before any bind, so it still holds the "<likes>" and
     * "<comments>" placeholders. After the first bind the view's own text no longer has them, so
     * each later bind must start from this copy.
     */
    private String likesTemplate;
    private TextView commentsCountView;
    private RecyclerView commentsList;
    private Button commentButton;
    private MaterialMarkButton markButton;
    private View backButton;
    private View shareButton;
    private TextView descriptionView;

    /**
     * onResume compares this against the current session, so a login made after creation recreates
     * the activity.
     */
    private boolean loggedInOnCreate = false;
    /**
     * When true, the next code-3 response also shows a purchase result toast, and then the flag is
     * cleared. onNewIntent only sets it: the fetch itself comes from onResume, which runs after
     * onNewIntent.
     */
    private boolean browserPending = false;
    private File file;
    /**
     * 0 = free, 1 = priced and already bought, 2 = priced and not bought. computePriceState sets
     * it, and both updateDownloadButton and startDownloadOrLogin switch on it.
     */
    private int priceState;
    private Downloader downloader;
    private PurchaseManager paymentManager;

    private DownloadProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        if (Session.isLoggedIn(this))
            loggedInOnCreate = true;

        bindViews();

        // In application start, file is set before binding. In browser start, file stays null
        // until the fetch returns, so nothing that reads file may run first. getBrowserMessage
        // cannot fall back to "fail" here, because startMode has already found the extra.
        switch (startMode()) {
            case APPLICATION_START:
                loadFileFromIntent();
                loadContent();
                break;
            case BROWSER_START:
                String fileCode = getBrowserMessage(getIntent());
                getApiService().getFile(fileCode, this);
                browserPending = true;
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Neither replaces the intent nor fetches the new code. The refetch in onResume uses the
        // file already shown.
        super.onNewIntent(intent);
        if (isFromBrowser(intent)) {
            browserPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on every resume keeps bought, liked and marked flags current, for example
        // after returning from a payment page.
        if (file != null)
            getApiService().getFile(file.fileCode, this);

        // A user who logs in via AuthActivity returns here, and recreate rebuilds the screen with
        // the logged-in state. The new instance records true in onCreate, so this does not loop.
        if (!loggedInOnCreate && Session.isLoggedIn(this)) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // Null until the first bind, which happens late in browser start.
        if (paymentManager != null)
            paymentManager.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passes each result to the purchase manager first.
        if (paymentManager != null)
            paymentManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private StartMode startMode() {
        return isFromBrowser(getIntent()) ? StartMode.BROWSER_START : StartMode.APPLICATION_START;
    }

    private void showPurchaseResult(File file) {
        // Reads the bought flag of the freshly fetched file, not the one shown before.
        if (!file.userAction.bought) {
            showToast("عملیات پرداخت انجام نشد");
        } else {
            showToast("عملیات پرداخت انجام شد! اکنون می توانید فایل را دانلود کنید");
        }
    }

    private void loadContent() {
        bindFileDetails();
    }

    /**
     * Requires file and file.fileType to be non-null, since a switch on a null String throws. Only
     * "cad" and "plan" get a details adapter. "sketch" and "3dplan" set only the description, and
     * any other type changes neither.
     */
    private void bindFileDetails() {
        detailsList.setLayoutManager(new GridLayoutManager(this, 2));

        switch (file.fileType) {
            case "cad":
                detailsList.setAdapter(createCadAdapter());
                descriptionView.setText(R.string.cad_addition_description);
                break;
            case "plan":
                detailsList.setAdapter(createPlanAdapter());
                descriptionView.setText(R.string.plan_addition_description);
                break;
            case "sketch":
                descriptionView.setText(R.string.sketch_addition_description);
                break;
            case "3dplan":
                descriptionView.setText(R.string.threedplan_addition_description);
                break;
        }

        // Built here because both need the file. Each refetch replaces them with new instances.
        downloader = new Downloader(this, file.fileCode, this);
        paymentManager = new PurchaseManager(this, file, this);

        // Re-enabled because startDownloadOrLogin disables it while a purchase is pending.
        downloadButton.setEnabled(true);
        imageSlider.showFile(this, file);
        titleView.setText(file.title);
        propertyView.setText(file.property);

        // Registered before bindComments, which may then remove the listener from
        // commentsCountView when there are no comments.
        setClickListeners(downloadButton, likeButton, commentButton, commentsCountView,
                markButton, backButton, shareButton);

        computePriceState();
        updateDownloadButton();

        likeButton.setChecked(file.userAction.liked);
        // Example: with template "<likes> · <comments>", likes 12 and comments 4, the first
        // replace gives "12 · <comments>" and the second gives "12 · 4".
        likesView.setText(likesTemplate.replace("<likes>", String.valueOf(file.likes)));
        likesView.setText(likesView.getText().toString().replace("<comments>", String.valueOf(file.comments)));

        bindComments();

        // Once the user has commented, the comment button is hidden. openCommentDialog hides it in
        // the same way after a submit.
        if (file.userAction.commented)
            commentButton.setVisibility(View.GONE);
        markButton.setChecked(file.userAction.marked);

        // Only CAD files can be downloaded
        if (!file.fileType.equals("cad"))
            downloadButton.setVisibility(View.GONE);
    }

    private void bindComments() {
        commentsList.setLayoutManager(new LinearLayoutManager(this));

        // Example: 5 comments give subList(0, 3), and 2 comments give both. The header shows
        // file.comments, the total count, not the preview size. The sublist is a view of
        // file.comment.
        if (file.comment.size() != 0) {
            // show at most the first three comments
            int count = file.comment.size() < 3 ? file.comment.size() : 3;
            List<Comment> commentList = file.comment.subList(0, count);

            commentsList.setAdapter(new CommentAdapter(this, commentList));
            commentsCountView.setText(getString(R.string.all_comments)
                    .replace("*", String.valueOf(file.comments)));
        } else {
            // Undoes the listener that setClickListeners set just before, so an empty list cannot
            // open the comments fragment.
            commentsCountView.setClickable(false);
            commentsCountView.setOnClickListener(null);
            commentsCountView.setText("نظری ثبت نشده است");
        }
    }

    private void shareFile() {
        final String fileLink = "https://files.example/file/%s";
        final String shareText = "%s را در آکس پلاس ببینید:\n" +
                fileLink;

        // Fills the title into the first %s and the file code into the link's %s, in that order.
        String text = String.format(shareText, file.title, file.fileCode);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "فایل معماری");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, "ارسال با..."));
    }

    private void computePriceState() {
        // A price of 0 yields state 0 whatever the bought flag says.
        if (file.price != 0) {
            if (file.userAction.bought) {
                priceState = 1;
            } else {
                priceState = 2;
            }
        } else {
            priceState = 0;
        }
    }

    private void updateDownloadButton() {
        switch (priceState) {
            case 0:
                downloadButton.setText(R.string.download_file_for_free);
                break;
            case 1:
                downloadButton.setText(R.string.download_file_free_for_you);
                break;
            case 2:
                String text = getString(R.string.download_file_for_price).replace(
                        "*", String.valueOf(file.price));
                downloadButton.setText(text);
                break;
        }
    }

    /**
     * Every action path checks login first and sends guests to AuthActivity.
     */
    private void startDownloadOrLogin() {
        if (!Session.isLoggedIn(this)) {
            AuthActivity.start(this);
        } else {
            switch (priceState) {
                case 0:
                    downloadFile();
                    break;
                case 1:
                    downloadFile();
                    break;
                case 2:
                    // onSuccess or onFailed enable it again. Until then a second tap cannot start
                    // another payment.
                    downloadButton.setEnabled(false); // lock download until purchasing

                    paymentManager.onPayClicked();
                    break;
            }
        }
    }

    private void openCommentDialog() {
        if (!Session.isLoggedIn(this)) {
            AuthActivity.start(this);
        } else {
            SubmitCommentDialog commentDialog = new SubmitCommentDialog(this, file);
            commentDialog.setListener(new SubmitCommentDialog.OnCommentSubmittedListener() {
                @Override
                public void onCommentSubmitted() {
                    commentButton.setVisibility(View.GONE);
                }
            });
            commentDialog.show();
        }
    }

    /**
     * When the check returns false, nothing downloads here. A later grant reported with request
     * code 229 reruns startDownloadOrLogin.
     */
    private void downloadFile() {
        if (checkStoragePermission())
            downloader.start();
    }

    private void bindViews() {
        imageSlider = findViewById(R.id.slider);
        titleView = findViewById(R.id.tv_title);
        propertyView = findViewById(R.id.tv_property);
        detailsList = findViewById(R.id.recycler_details);
        downloadButton = findViewById(R.id.btn_download);
        likeButton = findViewById(R.id.like_btn);
        likesView = findViewById(R.id.tv_likes_and_comments);
        likesTemplate = likesView.getText().toString();
        commentsCountView = findViewById(R.id.tv_all_comments);
        commentsList = findViewById(R.id.recycler_comments);
        commentButton = findViewById(R.id.btn_comment);
        markButton = findViewById(R.id.ic_mark);
        backButton = findViewById(R.id.ic_back);
        shareButton = findViewById(R.id.ic_share);
        descriptionView = findViewById(R.id.tv_description);
    }

    private void loadFileFromIntent() {
        // Precondition: the intent must have extras holding the file as JSON under "file".
        // Otherwise getExtras() or Gson yields null, and binding fails.
        String data = getIntent().getExtras().getString("file");
        file = new Gson().fromJson(data, File.class);
    }

    private DetailsAdapter createCadAdapter() {
        return FileDetailsFormatter.buildCadItems(this, file);
    }

    private DetailsAdapter createPlanAdapter() {
        return FileDetailsFormatter.buildPlanItems(this, file);
    }

    private void showCommentsList() {
        // Passes the full comment list, unlike the three-item preview in bindComments.
        addFragment(R.id.comment_container, CommentsFragment.newInstance(file.comment), true);
    }

    private void toggleLike() {
        if (!Session.isLoggedIn(this)) {
            AuthActivity.start(this);
        } else {
            // Disabled until the callback runs, so only one like request is in flight. The
            // server's answer, not the tap, decides the final state.
            likeButton.setEnabled(false);

            getApiService().like(file.fileCode, createLikeCallback());
        }
    }

    private void toggleMark() {
        if (!Session.isLoggedIn(this)) {
            AuthActivity.start(this);
        } else {
            markButton.setEnabled(false);

            getApiService().mark(file.fileCode, createMarkCallback());
        }
    }

    private ApiMethod.ResponseCallback createLikeCallback() {
        return new ApiMethod.ResponseCallback() {
            @Override
            public void onResponse(Response response, int requestCode,
                                   retrofit2.Call call, Callback callback) {
                likeButton.setEnabled(true);
                // Request code 13 carries the new status as a String. "set" means checked, and any
                // other value unchecks. Any other code, like onError, calls toggle(), which
                // inverts the current checked state.
                if (requestCode == 13) {
                    String status = (String) ((ApiResponse) response.body()).data;
                    if (status.equals("set"))
                        likeButton.setChecked(true);
                    else
                        likeButton.setChecked(false);
                } else
                    likeButton.toggle();
            }

            @Override
            public void onError(Throwable t, retrofit2.Call call, Callback callback) {
                likeButton.setEnabled(true);
                likeButton.toggle();
            }
        };
    }

    private ApiMethod.ResponseCallback createMarkCallback() {
        return new ApiMethod.ResponseCallback() {
            @Override
            public void onResponse(Response response, int requestCode,
                                   retrofit2.Call call, Callback callback) {
                markButton.setEnabled(true);
                // The mark callback mirrors the like callback but uses request code 14.
                if (requestCode == 14) {
                    String status = (String) ((ApiResponse) response.body()).data;
                    if (status.equals("set"))
                        markButton.setChecked(true);
                    else
                        markButton.setChecked(false);
                } else
                    markButton.toggle();
            }

            @Override
            public void onError(Throwable t, retrofit2.Call call, Callback callback) {
                markButton.setEnabled(true);
                markButton.toggle();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            startDownloadOrLogin();
        } else if (v == likeButton) {
            toggleLike();
        } else if (v == commentsCountView) {
            showCommentsList();
        } else if (v == commentButton) {
            openCommentDialog();
        } else if (v == markButton) {
            toggleMark();
        } else if (v == backButton) {
            finish();
        } else if (v == shareButton) {
            shareFile();
        }
    }

    @Override
    public void onResponse(Response response, int requestCode,
                           retrofit2.Call call, Callback callback) {
        // Codes other than -1 and 3 are ignored.
        switch (requestCode) {
            case -1:
                showToast("خطا هنگام دریافت اطلاعات، اتصال خود را بررسی کنید و دوباره تلاش کنید");
                break;
            case 3:
                file = (File) ((ApiResponse) response.body()).data;
                // Shows the toast only for the first response after a browser open or new browser
                // intent.
                if (browserPending)
                   showPurchaseResult(file);
                browserPending = false;
                bindFileDetails();
                break;
        }
    }

    /**
     * Failed fetches change nothing on screen. A browser start then stays empty, with file still
     * null.
     */
    @Override
    public void onError(Throwable t, retrofit2.Call call, Callback callback) {

    }

    @Override
    public void onDownloadStart() {
        // A new dialog for each download. onProgress and onFinished rely on this having run first.
        progressDialog = new DownloadProgressDialog(this);
        progressDialog.show();
        progressDialog.setProgress(0);
        progressDialog.setFileSize(0);
    }

    @Override
    public void onProgress(int percent, int fileLength) {
        progressDialog.setProgress(percent);
        // Divides by 1,000,000, so 2,500,000 gives 2.5.
        float size = fileLength / 1000000f; // MB
        progressDialog.setFileSize(size);
    }

    @Override
    public void onFinished(boolean success, String savedPath, String path, String fileName) {
        if (success) {
            progressDialog.updateStatus(DownloadProgressDialog.DownloadStatus.DONE, savedPath, path, fileName);
        } else {
            progressDialog.updateStatus(DownloadProgressDialog.DownloadStatus.FAILED, null, null, null);
        }
    }

    @Override
    public void onSuccess() {
        // priceState keeps the value 2 until the next refetch rebinds the file.
        downloadButton.setEnabled(true); // download is unlocked again

        // The purchase succeeded, so download the file
        downloadFile();
    }

    @Override
    public void onFailed() {
        downloadButton.setEnabled(true); // download is unlocked again

        showToast("خطا هنگام انجام عملیات پرداخت");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only code 229 retries the download. Other grants show a toast instead, and a denial
            // shows its toast for any code.
            if (requestCode == 229) {
                startDownloadOrLogin();
            } else {
                showToast("دسترسی داده شد! اکنون می توانید تصویر را دریافت کنید");
            }
        } else {
            showToast("برای ذخیره تصویر و فایل باید مجوز دسترسی به حافظه را صادر کنید");
        }
    }

    /**
     * True only when extras exist and hold a non-null "msg_from_browser" value.
     */
    private boolean isFromBrowser(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object value = extras.get("msg_from_browser");
            if (value != null)
                return true;
            else
                return false;
        }

        return false;
    }

    private String getBrowserMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object value = extras.get("msg_from_browser");
            if (value != null)
                return value.toString();
            else
                return "fail";
        }

        return "fail";
    }
}
