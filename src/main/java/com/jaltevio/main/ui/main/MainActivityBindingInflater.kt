/*
 * Inflates the main activity's view binding from the activity's own layout inflater each time it
 * is invoked.
 */
package com.jaltevio.main.ui.main

import androidx.appcompat.app.AppCompatActivity
import databinding.MainActivityBinding

class MainActivityBindingInflater(private val activity: AppCompatActivity) : () -> MainActivityBinding {
    override fun invoke(): MainActivityBinding {
        val layoutInflater = activity.layoutInflater
        return MainActivityBinding.inflate(layoutInflater)
    }
}
