/*
 * Builds a list of switches over the shared-preferences remote config. The dev-mode switch comes
 * first, then one switch per feature flag in the order RemoteConfig reports them. Each switch
 * shows the stored value when the screen opens and writes the new value as soon as it is toggled;
 * nothing is saved on leaving the screen.
 */
package com.solrodor.news.ui.dev_options;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.solrodor.news.base.BaseActivity;
import com.walesonline.R;

/**
 * Developer screen over the local remote config: the dev-mode switch (the app reads these values only
 * while it is on, from its next start) and one switch per feature flag.
 */
public class RemoteConfigActivity extends BaseActivity {

    private SharedPreferencesRemoteConfig remoteConfig;

    /**
     * Starts the screen from any context; it takes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RemoteConfigActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_config);
        remoteConfig = new SharedPreferencesRemoteConfig(getApplicationContext());

        LinearLayout list = findViewById(R.id.remote_config_list);
        list.addView(createSwitch(getString(R.string.developer_remote_config_dev_mode), remoteConfig.isDevModeEnabled(),
                (button, checked) -> remoteConfig.setDevModeEnabled(checked)));
        // The flag's key is both the switch's label and the key read and written, so the switch
        // shows the raw key.
        for (String flag : RemoteConfig.Companion.getFeatureFlags()) {
            list.addView(createSwitch(flag, remoteConfig.getBoolean(flag),
                    (button, checked) -> remoteConfig.setBoolean(flag, checked)));
        }
    }

    /**
     * The listener is attached after setChecked, so setting the stored value does not fire it and
     * write the same value back. Each toggle after that writes at once.
     */
    private SwitchCompat createSwitch(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat flagSwitch = new SwitchCompat(this);
        flagSwitch.setText(text);
        flagSwitch.setChecked(checked);
        flagSwitch.setOnCheckedChangeListener(listener);
        return flagSwitch;
    }
}
