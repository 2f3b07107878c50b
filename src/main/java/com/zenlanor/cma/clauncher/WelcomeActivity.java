/*
 * Activity that finishes right after BaseActivity's `onCreate`, showing nothing of its own.
 */
package com.zenlanor.cma.clauncher;

import android.os.Bundle;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
