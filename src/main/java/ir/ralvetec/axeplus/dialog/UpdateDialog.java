/*
 * Update prompt built around a Version. It cannot be cancelled, back finishes the owning activity,
 * and the update button opens version.lastVersionLink through UiHelper.openUrl.
 */
package ir.ralvetec.axeplus.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.model.Version;
import ir.ralvetec.axeplus.util.UiHelper;

public class UpdateDialog extends BaseDialog implements View.OnClickListener{

    private View updateButton;

    private Version version;

    public UpdateDialog(@NonNull BaseActivity activity, Version version) {
        super(activity);

        this.version = version;

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        updateButton = findViewById(R.id.btn_update);

        updateButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        activity.finish();
    }

    @Override
    public void onClick(View v) {

         getNavigator();

         // The dialog is not dismissed, so returning to the app finds it still showing.
         UiHelper.openUrl(getContext(), version.lastVersionLink);

    }
}
