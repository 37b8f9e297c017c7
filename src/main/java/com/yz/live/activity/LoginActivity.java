/*
 * Logs the user in. The button posts the account and password form to the domain's /login path
 * through the base class, and viewHandler gets the reply on the UI thread. A 200 reply stores the
 * token and avatar in SpImp and replaces this screen with the live list. The agreement link opens
 * the user agreement on top.
 */
package com.yz.live.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity {

    private EditText accountEt, passwordEt;
    private Button loginBtn;
    private TextView agreementTv;

    @Override
    public void setContentView() {
        setContentView(R.layout.login_activity);
    }

    @Override
    public void findViewById() {
        accountEt = this.findViewById(R.id.accountEt);
        passwordEt = this.findViewById(R.id.passwordEt);
        loginBtn = this.findViewById(R.id.loginBtn);
        agreementTv = this.findViewById(R.id.agreementTv);
    }

    @Override
    public void setListener() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(getResources().getString(R.string.domain) + "/login");
            }
        });
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserAgreementActivity.class));
            }
        });
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    /**
     * 200: the token and avatar are kept and the main page opens; otherwise the server's message.
     */
    @Override
    protected void viewHandler(Message msg, int status, String json) {
        // A failed request arrives as status 0 with an empty body, and new JSONObject("") throws,
        // so it ends in the network-error toast below. A reply without the expected keys ends
        // there too.
        try {
            JSONObject object = new JSONObject(json);
            if (status == 200) {
                // If the reply has a token but no avatar, the token is saved already, but the
                // toast shows and no jump happens.
                spImp.setToken(object.getString("token"));
                spImp.setUserAvatar(object.getString("avatar"));
                jumpActivityAndFinish(MainActivity.class);
            } else {
                showToast(object.getString("msg"));
            }
        } catch (JSONException e) {
            showToast("网络错误");
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // Read on the base class's worker thread, exactly as typed, without trimming.
        params.put("account", accountEt.getText().toString());
        params.put("password", passwordEt.getText().toString());
        return params;
    }
}
