package ir.ralvetec.axeplus.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * Counts app starts and, from the fifth one on, asks the user to rate the app until they agree.
 * "Later" starts the count again. Rating opens the app's page in the market.
 */
public class RatingManager {

    private static final String PREFS_NAME = "axeplus_rating";
    private static final String KEY_STARTS = "starts";
    private static final String KEY_RATED = "rated";
    private static final int STARTS_UNTIL_DUE = 5;

    private Activity activity;

    private RatingManager(Activity activity) {
        this.activity = activity;
    }

    public static RatingManager create(Activity activity) {
        return new RatingManager(activity);
    }

    private SharedPreferences getPrefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Call once per app start: counts it and shows the dialog once enough starts have passed.
     */
    public void showIfDue() {
        SharedPreferences prefs = getPrefs();
        if (prefs.getBoolean(KEY_RATED, false)) return;

        int starts = prefs.getInt(KEY_STARTS, 0) + 1;
        prefs.edit().putInt(KEY_STARTS, starts).apply();

        if (starts >= STARTS_UNTIL_DUE && !activity.isFinishing())
            showDialog();
    }

    private void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("امتیاز به آکس پلاس")
                .setMessage("اگر از آکس پلاس راضی هستید، با ثبت امتیاز و نظر در مارکت از ما حمایت کنید.")
                .setPositiveButton("امتیاز می دهم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the user agrees, the dialog is never shown again.
                        getPrefs().edit().putBoolean(KEY_RATED, true).apply();
                        openMarket();
                    }
                })
                .setNegativeButton("بعدا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPrefs().edit().putInt(KEY_STARTS, 0).apply();
                    }
                })
                .show();
    }

    /**
     * Opens this app's page in the market app; without one, only a toast is shown.
     */
    public void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "هیچ مارکتی روی دستگاه شما یافت نشد!", Toast.LENGTH_SHORT).show();
        }
    }
}
