/*
 * Blocking dialog that offers two choices: exit, which finishes the owning activity, or try again,
 * which recreates it. Because it cannot be cancelled, the back key also finishes the activity.
 */
package ir.ralvetec.axeplus.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;

public class ConnectionDialog extends BaseDialog implements View.OnClickListener {

    private View exitButton;
    private View tryAgainButton;

    public ConnectionDialog(@NonNull BaseActivity activity) {
        super(activity);

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connection);

        exitButton = findViewById(R.id.btn_exit);
        tryAgainButton = findViewById(R.id.btn_try_again);

        exitButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        activity.finish();
    }

    @Override
    public void onClick(View v) {

        // Dismissing first keeps the dialog from staying attached to an activity that is about to
        // be finished or recreated.
        dismiss();

        if (v == exitButton)
            activity.finish();
        else
            activity.recreate();

    }
}
