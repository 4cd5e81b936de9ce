package com.telrito.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the signed-in account for the screens: com.telrito.webview_html_test.LoginActivity puts
 * "username" here after a successful login.
 */
public class LoginActivity {

    public static Map<String, String> loginmap = new HashMap<String, String>();
}
