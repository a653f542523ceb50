/*
 * Shows the signed-in user's profile: it subscribes to the account's login results, then fills the
 * profile entries, the linked-accounts view and the avatar from each successful result. onCreate
 * first inflates the layout and prepares the toolbar, scroll view and click handlers, and only
 * then subscribes, so results always land in ready views. The view fields resolve lazily on first
 * read, so none may be touched before setContentView. The subscription is held in one field and
 * disposed in onDestroy. The "email us" and reset-password actions read back the values currently
 * shown in the entries, so they reflect the last bound result.
 */
package com.alsazo.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.resources.strings.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Consumer
import timber.log.Timber as Log

/**
 * Each field below is paired with a delegated property further down; the lookup or construction
 * runs once, on first access.
 */
internal class AlsaZoProfileActivity : AppCompatActivity() {

    private val toolbarLazy                 = lazy { view<Toolbar>(R.id.trinity_mirror_profile_toolbar) }
    private val nestedScrollViewLazy        = lazy { view<NestedScrollView>(R.id.trinity_mirror_profile_scroll_view) }
    private val avatarContainerLazy         = lazy { view<CoordinatorLayout>(R.id.trinity_mirror_profile_avatar_container) }
    private val profileAvatarLazy           = lazy { view<ImageView>(R.id.trinity_mirror_profile_avatar) }
    private val accountsViewLazy            = lazy { view<MyProfileAccountsView>(R.id.trinity_mirror_profile_accounts) }
    private val userNameLazy                = lazy { view<AlsaZoProfileEntry>(R.id.trinity_mirror_profile_user_name) }
    private val firstNameLazy               = lazy { view<AlsaZoProfileEntry>(R.id.trinity_mirror_profile_first_name) }
    private val lastNameLazy                = lazy { view<AlsaZoProfileEntry>(R.id.trinity_mirror_profile_last_name) }
    private val emailLazy                   = lazy { view<AlsaZoProfileEntry>(R.id.trinity_mirror_profile_email) }
    private val passwordLazy                = lazy { view<AlsaZoProfileEntry>(R.id.trinity_mirror_profile_password) }
    private val emailUsButtonLazy           = lazy { view<Button>(R.id.trinity_mirror_profile_email_us) }
    private val accountLazy                 = lazy { SsoInstanceFactory() }
    private val imageLoaderLazy             = lazy { ServiceLocator.getImageLoader() }

    /**
     * Holds the single login-results subscription made in onCreate, so onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    /**
     * The !! turns a null stream from loginResults into a NullPointerException at subscribe time
     * in onCreate.
     */
    fun getUserInfoObservable(): Observable<AccountResult<UserInfo>> {
        return account.loginResults()!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trinity_mirror_activity_profile)
        setupViews()
        // Successful results are bound and failed results shown as text, while an error
        // terminating the stream itself is thrown back out by rethrowError.
        disposable = getUserInfoObservable().subscribe(
            Consumer(::onUserInfoResult),
            Consumer(::rethrowError) )
    }

    override fun onDestroy() {
        // Disposing stops further results from reaching views of a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun onUserInfoResult(result: AccountResult<UserInfo>) {
        if (!result.isSuccess) {
            // A failed result stops here, so the entries keep whatever they showed before.
            showError(result.error)
            return
        }
        bindUserInfo(result.value)
    }

    private fun showError(error: SsoError) {
        Log.d("onError: ${error.errorType}")
        // The message goes into the first-name entry with its icon hidden, because no separate
        // error view exists.
        firstName.setFieldWithoutIcon("Could not load user info.", "Unexpected error")
    }

    private fun bindUserInfo(userInfo: UserInfo) {
        with(userName) { setFieldWithIcon(R.drawable.ic_profile_field_account, userInfo.nickName, "User Name") }
        with(firstName) { setFieldWithoutIcon(userInfo.name, "First Name") }
        with(lastName) { setFieldWithoutIcon(userInfo.lastName, "Last Name") }
        with(email) { setFieldWithIcon(R.drawable.ic_profile_field_mail, userInfo.email, "E-Mail") }
        // The password entry shows a fixed label and a reset button instead of a value, with its
        // description hidden.
        with(password) { setButtonField(R.drawable.ic_profile_field_password, "Password") }
        accountsView.setAccounts(userInfo.providers)
        updateAvatar(userInfo.imageUrl)
    }

    private fun rethrowError(e: Throwable): Nothing {
        // Exceptions.propagate rethrows runtime exceptions and errors as they are and wraps
        // checked ones in a RuntimeException.
        throw Exceptions.propagate(e)
    }

    private fun updateAvatar(imageUrl: String?) {
        // An empty URL is treated like a missing one and gets the built-in default avatar;
        // otherwise the image loader fills the existing avatar view.
        if (imageUrl == null || imageUrl.isEmpty()) {
            val avatarView = createDefaultAvatarView()
            avatarView.setImageResource(R.drawable.ic_profile_default_avatar)
            addAvatarView(avatarView, createAvatarLayoutParams())
        } else {
            imageLoader.loadImage(imageUrl, -1, profileAvatar)
        }
    }

    private fun addAvatarView(userAvatarView: ImageView, avatarLayoutParams: CoordinatorLayout.LayoutParams) {
        // The original avatar view is removed and the new one inserted at index 0, so it is the
        // first child of the container.
        avatarContainer.removeView(profileAvatar)
        avatarContainer.addView(userAvatarView, 0, avatarLayoutParams)
        // Anchor the accounts view to the bottom centre of the default avatar
        val layoutParams = accountsView.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.anchorId = R.id.trinity_mirror_profile_default_avatar
        layoutParams.anchorGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    private fun createAvatarLayoutParams(): CoordinatorLayout.LayoutParams {
        // Gives a square view, for example 96 by 96 px if the dimension resolves to 96 px, centred
        // in the container.
        val avatarSize = resources.getDimensionPixelSize(R.dimen.trinity_mirror_profile_default_avatar_size)
        return CoordinatorLayout.LayoutParams(avatarSize, avatarSize).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
    }

    private fun createDefaultAvatarView() = AppCompatImageView(this).apply {
        id = R.id.trinity_mirror_profile_default_avatar
        // The id here is the anchor target used by addAvatarView.
        fitsSystemWindows = true
    }

    private fun setupViews() {
        setupToolbar()
        styleNestedScrollView()
        bindListeners()
    }

    private fun setupToolbar() {
        with(toolbar) {
            title = ""
            setSupportActionBar(this)
            // setDisplayHomeAsUpEnabled returns Unit, so the elvis only throws when no support
            // action bar was set.
            supportActionBar?.setDisplayHomeAsUpEnabled(true) ?: throw NullPointerException()
            ToolbarStyler.applyNavigationTint(this)
        }
    }

    private fun styleNestedScrollView() {
        // The white card styling only applies when the layout insets the scroll view on both
        // sides.
        if (!hasNestedScrollMargins()) {
            return
        }
        with(nestedScrollView) {
            setBackgroundColor(Color.WHITE)
            // The elevation property exists only from Lollipop, so older devices get just the
            // background.
            if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = dpToPx(2f)
            }
        }
    }

    private fun bindListeners() {
        toolbar.setNavigationOnClickListener { finish() }
        emailUsButton.setOnClickListener { sendEmail() }
        password.setOnResetClickListener(View.OnClickListener { openForgotPassword() })
    }

    private fun hasNestedScrollMargins(): Boolean {
        // The cast requires the scroll view's parent to be a CoordinatorLayout; any other parent
        // throws ClassCastException.
        val layoutParams = nestedScrollView.layoutParams as CoordinatorLayout.LayoutParams
        return layoutParams.marginStart > 0 && layoutParams.marginEnd > 0
    }

    private fun dpToPx(value: Float): Float {
        // Converts density-independent pixels with the current display metrics; 2dp at density 3.0
        // gives 6px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    }

    private fun sendEmail() {
        val chooserTitle = getString(app.resources.strings.R.string.trinity_mirror_profile_email_chooser_title)
        val emailAddress = getString(app.resources.strings.R.string.trinity_mirror_profile_email_mailto)
        val subject = getString(app.resources.strings.R.string.trinity_mirror_profile_email_subject)
        // ACTION_SENDTO with a mailto URI limits the offered apps to those handling mailto, and
        // the chooser is shown on every send.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailAddress"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody())
        startActivity(Intent.createChooser(intent, chooserTitle))
    }

    private fun buildEmailBody(): String {
        val textLine1 = getString(app.resources.strings.R.string.trinity_mirror_profile_email_body_line_1)
        // The second line is a format string filled with the four values currently displayed, so
        // before binding it carries the entries' initial text.
        val textLine2 = getString(app.resources.strings.R.string.trinity_mirror_profile_email_body_line_2, userName.value, firstName.value, lastName.value, email.value)
        val textLine3 = getString(app.resources.strings.R.string.trinity_mirror_profile_email_body_line_3)
        // The three lines are joined with a blank line between each.
        return String.format("%s\n\n%s\n\n%s", textLine1, textLine2, textLine3)
    }

    private fun openForgotPassword() {
        // Passes the displayed email text, which is the error or initial text if no user info was
        // bound.
        AlsaZoForgotPasswordActivity.start(this, email.value.toString())
    }

    private val nestedScrollView              by nestedScrollViewLazy
    private val userName                      by userNameLazy
    private val firstName                     by firstNameLazy
    private val lastName                      by lastNameLazy
    private val password                      by passwordLazy
    private val email                         by emailLazy
    private val toolbar                       by toolbarLazy
    private val profileAvatar                 by profileAvatarLazy
    private val account                       by accountLazy
    private val imageLoader                   by imageLoaderLazy
    private val avatarContainer               by avatarContainerLazy
    private val accountsView                  by accountsViewLazy
    private val emailUsButton                 by emailUsButtonLazy

    companion object {
        /**
         * Launches the profile screen from any context with a plain explicit intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, AlsaZoProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}
