package com.jaltevio.main.ui.main

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import databinding.MainActivityBinding

class MainActivityBindingInflater(private val activity: AppCompatActivity) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        val layoutInflater = activity.layoutInflater
        return MainActivityBinding.inflate(layoutInflater)
    }
}
