/*
 * Binds the account screen's layout: the FrameLayout root, its scroll container, a plain button,
 * the extras row and seven holders, each pairing a section root found by id with the views inside
 * it. Every lookup searches from the outer root, so the holders only group the results and do not
 * narrow the search. A root of another class makes the cast in bind throw ClassCastException.
 */
package com.jaltevio.myaccount.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.ui.profile.view.AccountsView

/** View binding of fragment_my_account.xml and its cards, as the Android plugin would generate it. */
class FragmentMyAccountBinding private constructor(
    private val rootView: FrameLayout,
    val scrollContainer: ScrollView,
    val myAccountLoginCard: LoginCard,
    val myAccountUserCard: UserCard,
    val myAccountSecondaryCard: SecondaryCard,
    val myAccountPremiumCard: PremiumCard,
    val myAccountButton: Button,
    val logoutLayoutUserAccount: UserAccount,
    val layoutLinks: Links,
    val llExtras: LinearLayout,
    val layoutDeveloper: Developer,
) : ViewBinding {
    /**
     * Exposes the private FrameLayout root to ViewBinding callers.
     */
    override fun getRoot(): FrameLayout = rootView

    /**
     * The login card holds an image and a login text.
     */
    class LoginCard(val root: View, val myAccountLoginImage: ImageView, val myAccountLogin: TextView)

    /**
     * The user card holds an image, the account name text and an AccountsView.
     */
    class UserCard(val root: View, val userImage: ImageView, val personInfoAccountName: TextView, val joinedAccountsView: AccountsView)

    class SecondaryCard(val root: View, val secondFirstLink: TextView, val secondSecondLink: TextView)

    /**
     * A description and two buttons, premiumCardButton and premiumLoginButton, sit under one card
     * root.
     */
    class PremiumCard(val root: View, val premiumCardSubDescription: TextView, val premiumCardButton: Button, val premiumLoginButton: Button)

    /**
     * layoutToggle is typed as a plain View and layoutSwitch as the SwitchCompat; the two are
     * looked up separately.
     */
    class UserAccount(
        val root: View,
        val layoutToggle: View,
        val layoutSwitch: SwitchCompat,
        val layoutContact: TextView,
        val logoutButton: Button,
        val secondaryActionButton: Button,
    )

    /**
     * A title and six link rows, each its own TextView, in the order bind passes them.
     */
    class Links(
        val root: View,
        val layoutTitle: TextView,
        val layoutLinksShareApp: TextView,
        val layoutLinksRateApp: TextView,
        val layoutLinksPrivacyPolicy: TextView,
        val layoutLinksTsAndCs: TextView,
        val layoutLinksFaQs: TextView,
        val layoutLinksAbout: TextView,
    )

    /**
     * layoutCard and layoutApiEndpoint are TextViews inside the layoutDeveloper section.
     */
    class Developer(val root: View, val layoutCard: TextView, val layoutApiEndpoint: TextView)

    companion object {
        /**
         * Arguments are positional and must follow the constructor's order, with each holder
         * taking its section root first.
         */
        @JvmStatic
        fun bind(view: View): FragmentMyAccountBinding = FragmentMyAccountBinding(
            view as FrameLayout,
            view.findViewById(R.id.scrollContainer),
            LoginCard(view.findViewById(R.id.myAccountLoginCard), view.findViewById(R.id.myAccountLoginImage), view.findViewById(R.id.myAccountLogin)),
            UserCard(
                view.findViewById(R.id.myAccountUserCard), view.findViewById(R.id.userImage),
                view.findViewById(R.id.personInfoAccountName), view.findViewById(R.id.joinedAccountsView),
            ),
            SecondaryCard(view.findViewById(R.id.myAccountSecondaryCard), view.findViewById(R.id.secondFirstLink), view.findViewById(R.id.secondSecondLink)),
            PremiumCard(
                view.findViewById(R.id.myAccountPremiumCard), view.findViewById(R.id.premiumCardSubDescription),
                view.findViewById(R.id.premiumCardButton), view.findViewById(R.id.premiumLoginButton),
            ),
            view.findViewById(R.id.myAccountButton),
            UserAccount(
                view.findViewById(R.id.logoutLayoutUserAccount), view.findViewById(R.id.layoutToggle), view.findViewById(R.id.layoutSwitch),
                view.findViewById(R.id.layoutContact), view.findViewById(R.id.logoutButton), view.findViewById(R.id.secondaryActionButton),
            ),
            Links(
                view.findViewById(R.id.layoutLinks), view.findViewById(R.id.layoutTitle), view.findViewById(R.id.layoutLinksShareApp),
                view.findViewById(R.id.layoutLinksRateApp), view.findViewById(R.id.layoutLinksPrivacyPolicy),
                view.findViewById(R.id.layoutLinksTsAndCs), view.findViewById(R.id.layoutLinksFaQs), view.findViewById(R.id.layoutLinksAbout),
            ),
            view.findViewById(R.id.llExtras),
            Developer(view.findViewById(R.id.layoutDeveloper), view.findViewById(R.id.layoutCard), view.findViewById(R.id.layoutApiEndpoint)),
        )
    }
}
