/*
 * Checks the intent extras first: a non-empty url is opened through UiHelper and a non-empty
 * support value opens SupportActivity, and either way this activity finishes. Otherwise a logo
 * animation and the version request run at the same time, and two flags record which of them has
 * finished. Whichever completes last calls checkVersion, which either shows an UpdateDialog or
 * starts MainActivity and closes this screen.
 */
package ir.ralvetec.axeplus.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.dialog.ConnectionDialog;
import ir.ralvetec.axeplus.dialog.UpdateDialog;
import ir.ralvetec.axeplus.api.ApiMethod;
import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.Version;

import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity
        implements ApiMethod.ResponseCallback {
    private View topPart, bottomLeftPart, bottomRightPart;
    private TextView textView;
    private ProgressBar progressBar;
    private Handler handler = new Handler();
    private boolean animationDone = false;
    private boolean versionLoaded = false;
    private Version version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (hasUrlExtra()) {
            getHelper().openUrl(this, getIntent().getExtras().getString("url"));
            finish();
            // Returning here skips the view lookups and the version request, so none of the later
            // fields are set.
            return;
        }
        if (hasSupportExtra()) {
            SupportActivity.start(this);
            finish();
            return;
        }
        topPart = findViewById(R.id.lay_top_part);
        bottomLeftPart = findViewById(R.id.lay_bottom_left_part);
        bottomRightPart = findViewById(R.id.lay_bottom_right_part);
        textView = findViewById(R.id.tv_text);
        progressBar = findViewById(R.id.progress);
        startAnimation();
        getApiService().getVersion(this);
    }

    private boolean hasUrlExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return false;
        String url = bundle.getString("url");
        return url != null && !url.equals("");
    }

    private boolean hasSupportExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return false;
        String url = bundle.getString("support");
        return url != null && !url.equals("");
    }

    private void startAnimation() {
        // Scales the top and bottom-left parts horizontally and the bottom-right part vertically
        // from 0 to 1 over 1400 ms; its end starts a 600 ms fade of the text, so the whole
        // sequence takes about 2 seconds.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        int mDuration = 1400;
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                topPart.setScaleX(value);
                bottomLeftPart.setScaleX(value);
                bottomRightPart.setScaleY(value);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fade the text in once the logo parts are drawn
                ValueAnimator v = ValueAnimator.ofFloat(0, 1);
                int duration = 600;
                v.setDuration(duration);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        textView.setAlpha(value);
                    }
                });
                v.start();
                v.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animationDone is set before versionLoaded is read, so if the version
                        // arrived first, the check runs here.
                        animationDone = true;
                        if (versionLoaded) checkVersion();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    private int getVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNumber = pInfo.versionCode;
            return versionNumber;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, 400 is used as the installed version code.
            return 400;
        }
    }

    // Forces an update when the installed version is no longer supported
    private void checkVersion() {
        // The comparison is inclusive: with lastExpiredVersion 12, an installed code of 12 gets
        // the update dialog, while 13 goes to MainActivity.
        if (version.lastExpiredVersion >= getVersionCode()) {
            UpdateDialog updateDialog = new UpdateDialog(this, version);
            updateDialog.show();
        } else {
            MainActivity.start(this);
            // finish removes the splash, so Back from the main screen does not return to it.
            finish();
        }
    }

    @Override
    public void onResponse(Response response, int callbackId, retrofit2.Call call, Callback retrofit) {
        // The progress bar is hidden for every response code.
        progressBar.setVisibility(View.GONE);
        switch (callbackId) {
            case -1: {
                // With code -1, neither versionLoaded nor version is set, so checkVersion never
                // runs and the splash stays after the toast.
                showToast("خطا هنگام دریافت اطلاعات، دوباره تلاش کنید");
                break;
            }
            case 19: {
                ApiResponse res = (ApiResponse) response.body();
                // versionLoaded and version are set before animationDone is read, mirroring the
                // animation's end handler, so the check runs once both are done in whichever order
                // they finish.
                this.versionLoaded = true;
                this.version = (Version) res.data;
                if (animationDone) {
                    checkVersion();
                }
            }
        }
    }

    @Override
    public void onError(Throwable t, retrofit2.Call call, Callback retrofit) {
        progressBar.setVisibility(View.GONE);
        // A network error shows ConnectionDialog; this class itself does not re-send the version
        // request.
        ConnectionDialog dialog = new ConnectionDialog(this);
        dialog.show();
    }

    /**
     * Required by BaseActivity's OnClickListener; no view here registers this activity as its
     * listener.
     */
    @Override
    public void onClick(View v) {

    }
}
