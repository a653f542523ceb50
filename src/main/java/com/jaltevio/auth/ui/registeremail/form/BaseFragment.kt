package com.jaltevio.auth.ui.registeremail.form

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** The registration form's base: a fragment with its layout. */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout)
