/*
 * Shows a horizontal row of icons, one for each linked sign-in account type, in a fixed order.
 * setAccounts clears the row and hides it when the set is empty. It sorts the types by their
 * position in accountInfoByType and adds an image for each one, using that type's drawable and
 * content description.
 */
package com.jaltevio.myaccount.ui.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import com.jaltevio.domain.model.auth.AccountType
import jc.R

class AccountsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    companion object {
        /**
         * position only sets the display order, and lower values come first.
         */
        data class AccountInfo(val position: Int, @DrawableRes val profileAvatarResId: Int, @StringRes val contentDescription: Int)

        /**
         * Every AccountType passed to setAccounts needs an entry here, or the non-null lookups in
         * the comparator and in addAccountView throw.
         */
        private val accountInfoByType = mapOf(
            AccountType.GOOGLE to AccountInfo(1, R.drawable.ic_profile_account_gmail, R.string.trinity_mirror_profile_content_desc_gmail),
            AccountType.FACEBOOK to AccountInfo(2, R.drawable.ic_profile_account_facebook, R.string.trinity_mirror_profile_content_desc_facebook),
            AccountType.TWITTER to AccountInfo(3, R.drawable.ic_profile_account_twitter, R.string.trinity_mirror_profile_content_desc_twitter),
            AccountType.EMAIL to AccountInfo(4, R.drawable.ic_profile_account_mail, R.string.trinity_mirror_profile_content_desc_email),
            AccountType.APPLE to AccountInfo(5, R.drawable.ic_profile_account_apple, R.string.trinity_mirror_profile_content_desc_apple),
        )
    }

    /**
     * Example: GOOGLE (1) against EMAIL (4) gives a negative result, so GOOGLE is placed first.
     */
    private fun comparePositions(type1: AccountType, type2: AccountType): Int =
        accountInfoByType[type1]!!.position.compareTo(accountInfoByType[type2]!!.position)

    init {
        orientation = HORIZONTAL
        // The row starts hidden and stays hidden until setAccounts gets a non-empty set.
        setVisibility(false)
    }

    private fun positionComparator() = Comparator { t: AccountType, u: AccountType -> comparePositions(t, u) }

    private fun setVisibility(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setAccounts(providers: Set<AccountType>) {
        // Icons from an earlier call are removed first, so repeated calls replace the row instead
        // of adding to it.
        removeAllViews()
        setVisibility(providers.isNotEmpty())

        // The sorted set fixes the order no matter how the input set iterates.
        providers.toSortedSet(positionComparator()).forEach { provider ->
            addAccountView(provider)
        }
    }

    private fun buildChildLayoutParams(): LayoutParams {
        val margin = resources.getDimensionPixelSize(ve.R.dimen.viewMarginExtraSmall)
        // Each icon is a square whose side uses the extra large margin dimension, with the extra
        // small margin on all four sides.
        val size = resources.getDimensionPixelSize(ve.R.dimen.viewMarginExtraLarge)
        return LayoutParams(size, size).apply {
            setMargins(
                margin,
                margin,
                margin,
                margin
            )
        }
    }

    private fun addAccountView(accountType: AccountType) {
        val accountView = AppCompatImageView(context).apply {
            setImageResource(accountInfoByType[accountType]!!.profileAvatarResId)
            contentDescription = resources.getString(accountInfoByType[accountType]!!.contentDescription)
        }
        addView(accountView, buildChildLayoutParams())
    }
}
