/*
 * Activity whose onCreate only runs the base implementation, with nothing else.
 */
package com.solrodor.library;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
