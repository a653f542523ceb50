package com.jaltevio.auth.ui.accountverification

import com.jaltevio.auth.R

class EmailVerificationInitialFragment : InitialBaseFragment(R.layout.fragment_email_verification_initial)
