package com.galvimex.share;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The share library's example: its fragment, with the fixed actions and the apps that take a text.
 */
public class ShareExampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShareFragment()).commit();
        }
    }
}
