/*
 * The login screen. The button handler checks that both fields are filled, disables the button,
 * and runs HttpRequestUtil.login on a new thread, parsing the reply into a LoginBean with Jackson.
 * That thread posts one Message to han, whose obj stays null if the request or the parsing fails.
 * On the main thread, handleMessage shows a network error for null. For flog "1" it stores the
 * trimmed user name and opens MenuActivity. Otherwise it shows the reply's msg. In every case it
 * then enables the button again.
 */
package com.telrito.webview_html_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telrito.bean.LoginBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Login after the splash. HttpRequestUtil.login runs off the main thread; a reply with flog "1"
 * stores the user name in com.telrito.activity.LoginActivity.loginmap and opens the main menu,
 * any other reply shows its msg.
 */
public class LoginActivity extends FragmentActivity {

    private EditText login_username, login_password;
    private Button login_button;

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates it, here the
     * main thread, so handleMessage may touch views.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginBean bean = (LoginBean) msg.obj;
            if (bean == null) {
                Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            } else if ("1".equals(bean.getFlog())) {
                // The name is read from the field again when the reply arrives, not taken from the
                // request, and it is trimmed the same way.
                com.telrito.activity.LoginActivity.loginmap.put("username", login_username.getText().toString().trim());
                startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome; after a successful login the activity is already finishing.
            login_button.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        login_username = findViewById(R.id.login_username);
        login_password = findViewById(R.id.login_password);
        login_button = findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = login_username.getText().toString().trim();
                // The password is not trimmed, unlike the user name, so its spaces are sent as
                // typed.
                final String password = login_password.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays disabled until the reply is handled, so a second tap cannot start a second
                // request.
                login_button.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            String result = HttpRequestUtil.login(username, password);
                            // Any exception from the request or the parsing leaves msg.obj null,
                            // which handleMessage reports as a network failure.
                            msg.obj = new ObjectMapper().readValue(result, LoginBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        han.sendMessage(msg);
                    }
                }).start();
            }
        });
    }
}
