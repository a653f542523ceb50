/*
 * Email verification's initial screen: a layout shown through the registration form's base
 * fragment.
 */
package com.jaltevio.auth.ui.accountverification

import com.jaltevio.auth.R
import com.jaltevio.auth.ui.registeremail.form.BaseFragment as InitialBaseFragment

class EmailVerificationInitialFragment : InitialBaseFragment(R.layout.fragment_email_verification_initial)
