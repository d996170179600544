/*
 * Stand-in for the ad layer's start screen (not rebuilt here): with no ads to load it goes on to
 * MainActivity at once.
 */
package com.renrimex.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrimex.MainActivity;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
