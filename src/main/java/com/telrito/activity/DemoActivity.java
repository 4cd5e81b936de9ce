/*
 * An activity with no layout whose only behaviour is logging the request code of any result it
 * receives.
 */
package com.telrito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The message is the request code followed by "123hhh", so request code 5 logs "5123hhh"
        // under tag "w".
        Log.w("w",requestCode+"123hhh");
    }
}
