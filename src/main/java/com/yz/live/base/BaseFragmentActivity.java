/*
 * Gives every activity a fixed start-up order and a shared form POST. onCreate makes the SpImp and
 * sets the full-screen flag if asked. It then calls setContentView, findViewById and setListener
 * in that order, so listeners can use the views already found. post sends the subclass's
 * getAjaxParams from a new thread, and ajaxHandler passes the result to viewHandler. Helpers cover
 * finishing with a fade, the title bar and the status bar.
 */
package com.yz.live.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.live.R;
import com.yz.live.utils.SpImp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * Base of every activity: builds the page through the hooks below and posts getAjaxParams() as a
 * form, handing (HTTP status, body) to viewHandler on the UI thread; a failed request gives 0, "".
 */
public abstract class BaseFragmentActivity extends Activity {

    protected SpImp spImp;

    /**
     * Bound to the main looper, so viewHandler runs on the UI thread whichever thread sent the
     * message. arg1 carries the HTTP status and obj carries the body.
     */
    @SuppressLint("HandlerLeak")
    private Handler ajaxHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            viewHandler(msg, msg.arg1, (String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spImp = new SpImp(this);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView();
        findViewById();
        setListener();
    }

    public abstract void setContentView();

    public abstract void findViewById();

    public abstract void setListener();

    protected abstract boolean isTitleView();

    protected abstract boolean isFullScreen();

    protected abstract boolean isIntentAnimation();

    protected abstract void viewHandler(Message msg, int status, String json);

    public abstract String getJSONObject() throws JSONException;

    public abstract AjaxParams getAjaxParams() throws JSONException;

    /**
     * Posts getAjaxParams() to url on a worker thread.
     */
    public void post(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                StringBuilder body = new StringBuilder();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Enabling output makes HttpURLConnection send a POST. Note that getAjaxParams
                    // is called here, on the worker thread.
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(getAjaxParams().toString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // Codes of 400 and up are read from the error stream, so a reply such as 401
                    // with {"msg": ...} still reaches viewHandler with its body.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without their line breaks, which a JSON body does not
                        // need.
                        body.append(line);
                    }
                    reader.close();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A failure after the status was read still reports 0 and drops any partly
                    // read body.
                    status = 0;
                    body.setLength(0);
                }
                ajaxHandler.obtainMessage(0, status, 0, body.toString()).sendToTarget();
            }
        }).start();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void finishActivity() {
        finish();
        // Calling overridePendingTransition right after finish sets the fade used while this
        // screen closes.
        if (isIntentAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void jumpActivityAndFinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finishActivity();
    }

    public void setTitleView(String title) {
        ((TextView) findViewById(R.id.titleText)).setText(title);
    }

    public void setLeft_1_Btn(int resId, View.OnClickListener listener) {
        ImageButton left1Btn = findViewById(R.id.left1Btn);
        left1Btn.setImageResource(resId);
        left1Btn.setOnClickListener(listener);
    }

    /**
     * Colours the status bar; darkText asks for dark icons on a light bar.
     */
    public void setSysTitleColor(int colorId, boolean darkText) {
        getWindow().setStatusBarColor(getResources().getColor(colorId));
        // setSystemUiVisibility replaces all system UI flags with this one flag; false leaves any
        // flags set earlier.
        if (darkText) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
