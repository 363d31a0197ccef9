/*
 * Shows the about screen, where three views open fixed web addresses through UiHelper.openUrl and
 * a fourth starts an email draft to the support address. onCreate looks up the four views and
 * hands them to setClickListeners; onClick tells them apart by comparing the clicked view with the
 * stored fields.
 */
package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.util.UiHelper;

public class AboutUsActivity extends BaseActivity {

    private View websiteView;
    private View telegramButton;
    private View instagramButton;
    private View mailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        websiteView = findViewById(R.id.ralvetec);
        telegramButton = findViewById(R.id.btn_telegram);
        instagramButton = findViewById(R.id.btn_instagram);
        mailButton = findViewById(R.id.btn_mail);
        setClickListeners(websiteView, telegramButton, instagramButton, mailButton);
    }

    /**
     * Static entry point, so any Context can open this screen without building the Intent itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    public void onClick(View view) {

        if (view == websiteView) {
            UiHelper.openUrl(this, "https://appstudio.example");
        } else if (view == telegramButton) {
            UiHelper.openUrl(this, "https://telegram.me/appstudio");
        } else if (view == instagramButton) {
            UiHelper.openUrl(this, "https://www.instagram.com/appstudio");
        } else if (view == mailButton) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps, and the
            // recipient travels in EXTRA_EMAIL.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appstudio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            // With no app able to handle the intent, startActivity would throw
            // ActivityNotFoundException, so in that case the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
