package com.alsazo.account

import android.app.Activity
import android.view.View

/** Finds a view of this screen by id, typed by the caller. */
internal fun <T : View> Activity.view(id: Int): T = findViewById(id)

/** Finds a child view by id, typed by the caller. */
internal fun <T : View> View.view(id: Int): T = findViewById(id)
