package ir.ralvetec.axeplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.auth.AccountFragment;
import ir.ralvetec.axeplus.auth.SendSmsFragment;
import ir.ralvetec.axeplus.util.Session;

/**
 * Signed-in users get AccountFragment and everyone else gets SendSmsFragment. The return button just
 * closes this screen.
 */
public class AuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // A restored activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null)
            addFragment(R.id.auth_container, Session.isLoggedIn(this) ?
                    new AccountFragment() : new SendSmsFragment(), false);

        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    /**
     * Left empty because the return button has its own listener.
     */
    @Override
    public void onClick(View view) {

    }
}
