/*
 * Shows the system splash screen and hosts the initialization flow until InitializationFragment
 * calls openMainActivity. That call copies the launching intent's action, data and a fixed set of
 * extras into an intent for MainActivity, starts it and finishes the splash. Activity results that
 * arrive here are logged and re-emitted on the EventBus as ArticleEvent.Host.ActivityResult, so
 * code outside this activity can react to them.
 */
package com.jaltevio.main.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.jaltevio.main.databinding.SplashBinding
import com.jaltevio.main.ui.main.MainActivity
import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.launch
import logging.Logger
import utils.SdkVersion

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseSplashActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { SplashBinding.inflate(layoutInflater) }

    @Suppress("DEPRECATION")
    private fun Intent.copyIntentExtras(target: Intent): Intent {
        action?.let { target.action = it }
        data?.let { target.data = it }
        getStringExtra("topicKey")?.let { target.putExtra("topicKey", it) }
        getStringExtra("activityTitle")?.let {
            target.putExtra("activityTitle", it)
        }
        getStringExtra("articleID")?.let { target.putExtra("articleID", it) }
        (if (SdkVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            getParcelableExtra(
                "mediaDescription",
                MediaDescriptionCompat::class.java
            )
        } else {
            getParcelableExtra<MediaDescriptionCompat>("mediaDescription")
        })?.let { target.putExtra("mediaDescription", it) }
        return target
    }

    fun openMainActivity() {
        val intent = intent.copyIntentExtras(Intent(this, MainActivity::class.java))
        startActivity(intent)
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("#onActivityResult reqCode=$requestCode, result=$resultCode")
        // The emit runs inside a coroutine on lifecycleScope, so onActivityResult returns without
        // waiting for it.
        lifecycleScope.launch {
            ArticleEvent.Host.ActivityResult(requestCode, resultCode, data).let { EventBus.emit(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate for the androidx splash screen to
        // take over the launch theme.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
