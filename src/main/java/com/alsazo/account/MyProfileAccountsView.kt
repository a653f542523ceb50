/*
 * Shows one icon for each way the user signs in, rebuilding its children from the given set on
 * every call.
 */
package com.alsazo.account

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.resources.strings.R

/**
 * The row of the profile screen that shows one icon for each way the user signs in.
 */
class MyProfileAccountsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    fun setAccounts(providers: Set<Provider>) {
        // Clearing first keeps a second call from adding icons after the old ones; an empty set
        // leaves the row blank.
        removeAllViews()
        for (provider in providers) {
            val icon = ImageView(context)
            // The when covers every subclass of the sealed Provider, so a new provider will not
            // compile until it gets an icon here.
            icon.setImageResource(when (provider) {
                Provider.GmailProvider -> R.drawable.ic_sso_gmail
                Provider.FacebookProvider -> R.drawable.ic_sso_facebook
                Provider.TwitterProvider -> R.drawable.ic_sso_twitter
                Provider.EmailProvider -> R.drawable.ic_profile_field_mail
            })
            // The description is the provider object's class name, for example GmailProvider.
            icon.contentDescription = provider.javaClass.simpleName
            addView(icon)
        }
    }
}
