package com.jaltevio.main.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.solrodor.news.initializer.DependencyGraph

/** The main activity's base: its members and view models come from the [DependencyGraph]. */
abstract class ErrorValidator : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (this is MainActivity) DependencyGraph.init(this).inject(this)
        super.onCreate(savedInstanceState)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(this).viewModelFactory
}
