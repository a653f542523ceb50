package com.jaltevio.main.ui.splash

import androidx.appcompat.app.AppCompatActivity

/** The newer start activity's base: hosts the initialization and onboarding steps (its splash_nav_graph). */
abstract class BaseSplashActivity : AppCompatActivity()
