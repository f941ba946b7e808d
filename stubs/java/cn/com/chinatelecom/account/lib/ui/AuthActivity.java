// Stand-in for the telecom account sign-in SDK (cn.com.chinatelecom.account.lib), written from the app's calls:
// the plain sign-in page CtAuth.openAuthActivity opens. An account field and a "Sign in" button; signing in
// hands a token back through CtAuth, leaving with back reports "closed" (-7002).
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.auth.CtAuth;

public class AuthActivity extends Activity {
    private EditText account;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Sign in with your account");
        title.setTextSize(20);
        root.addView(title);
        account = new EditText(this);
        account.setHint("Account");
        account.setSingleLine(true);
        root.addView(account);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(signIn);
        setContentView(root);
    }

    /** What the "Sign in" button does. */
    public void signIn() {
        if (answered) {
            return;
        }
        answered = true;
        CtAuth.getInstance().finishSignIn(account.getText().toString().trim());
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!answered) {
            answered = true;
            CtAuth.getInstance().cancelSignIn();
        }
        super.onBackPressed();
    }
}
