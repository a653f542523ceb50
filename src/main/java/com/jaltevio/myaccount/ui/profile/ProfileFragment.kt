/*
 * Shows the signed-in user's profile screen: it draws ProfileViewModel state into the layout and
 * turns user actions into Event values or navigation. In onViewCreated the fragment passes itself,
 * as StateRenderer and Subscribable, to viewModel.bind on the view lifecycle, then wires system
 * bars, toolbar, card styling and click listeners. render fills the name, email, password,
 * linked-accounts and avatar views from Content, or pops the back stack on Closed. A
 * delete-account delegate attached in onCreate turns a successful deletion into a
 * DeleteAccountConfirmed event on the same stream that subscribe exposes.
 */
package com.jaltevio.myaccount.ui.profile

import callbacks.DeleteAccountCallback
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import errors.AuthErrorType
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.elevation.ElevationOverlayProvider
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentProfileBinding
import flow.FlowDestinations
import flow.ToFlowNavigatable
import flow.navigateSafely
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.DeleteAccountDelegate
import commonui.R as CommonR
import directions.ProfileDirections
import shared.ImageLoader
import shared.withDefaultOptions
import logging.Logger
import mviview.Subscribable
import mvi.StateRenderer
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import reactive.Observer
import reactive.Subscription
import subjects.EventSubject
import subjects.PublishSubject
import systembars.SystemBarsHelper
import extensions.ThemeUtils
import extensions.viewBinding
import theme.isDarkTheme

class ProfileFragment : BaseProfileFragment(R.layout.fragment_profile), StateRenderer<ProfileContract.Model>,
    Subscribable<Event> {

    private val deleteAccountDelegate = DeleteAccountDelegate()
    private val onBackPressedDelegate = OnBackPressedDelegate()

    private val binding: FragmentProfileBinding by
    viewBinding { view -> FragmentProfileBinding.bind(view) }

    private val viewModel: ProfileViewModel by viewModels()
    /**
     * The single outgoing event stream: sendEvent pushes into it and subscribe hands observers to
     * it.
     */
    private val eventSubject: EventSubject<Event> = PublishSubject()

    /**
     * The fixed id is what lets removeDefaultAvatar find and remove this view on a later render.
     */
    private fun createDefaultAvatarView(): ImageView =
        AppCompatImageView(requireActivity()).apply {
            id = R.id.trinity_mirror_profile_default_avatar
            fitsSystemWindows = true
        }

    /**
     * One dimension serves as both width and height, so the default avatar is always square and
     * centred in the collapsing toolbar.
     */
    private fun createAvatarLayoutParams() =
        resources.getDimensionPixelSize(R.dimen.trinity_mirror_profile_default_avatar_size).let {
            CollapsingToolbarLayout.LayoutParams(it, it).apply {
                gravity = Gravity.CENTER
            }
        }

    /**
     * The failure is shown as plain text in the user name field rather than as a dialog, so the
     * rest of the screen keeps its last content.
     */
    private fun showAuthError(authErrorType: AuthErrorType) {
        Logger.log("onError: $authErrorType")
        binding.content.fieldUserName.bindTextOnly(
            "Could not load user info.",
            "Unexpected error"
        )
    }

    /**
     * True only when both start and end margins are positive, meaning the fields container sits
     * inset like a card. The cast requires the container to be a direct child of a
     * CoordinatorLayout, or it throws ClassCastException.
     */
    private fun hasBothMargins(): Boolean {
        val stackedLayout = binding.content.fieldsContainer.layoutParams as CoordinatorLayout.LayoutParams
        return stackedLayout.marginStart > 0 && stackedLayout.marginEnd > 0
    }

    private fun loadAvatar(imageUrl: String?) {
        // A null or empty URL selects the bundled drawable in a separate view; the remote image
        // view is then hidden by replaceAvatar.
        if (imageUrl.isNullOrEmpty()) {
            val defaultAvatar = createDefaultAvatarView().apply {
                setImageResource(CommonR.drawable.ic_profile_default_avatar)
                tag = CommonR.drawable.ic_profile_default_avatar.toString()
            }

            replaceAvatar(defaultAvatar, createAvatarLayoutParams())
        } else {
            // Drops any default avatar left by an earlier render before the remote image view is
            // shown again.
            removeDefaultAvatar()
            binding.ivAvatar.visibility = View.VISIBLE
            ImageLoader.with(requireContext())
                .load(imageUrl)
                .placeholder(-1)
                .withDefaultOptions()
                .into(binding.ivAvatar)
        }
    }

    /**
     * Runs on each Content render and rebinds every field, so repeated renders overwrite the
     * earlier values.
     */
    private fun bindUserInfo(userInfo: UserInfo) {
        binding.content.fieldUserName.bindIconField(
            R.drawable.ic_profile_field_account,
            userInfo.nickName,
            "User Name",
        )
        binding.content.fieldEmail.bindIconField(
            R.drawable.ic_profile_field_mail,
            userInfo.email,
            "E-Mail",
        )
        binding.content.fieldPassword.bindActionField(
            R.drawable.ic_profile_field_password,
            "Password"
        )

        binding.linkedAccounts.setAccounts(userInfo.providers)
        loadAvatar(userInfo.imageUrl)
    }

    private fun replaceAvatar(
        defaultAvatar: ImageView,
        layoutParams: CollapsingToolbarLayout.LayoutParams,
    ) {
        // Removing first keeps repeated renders with no URL from stacking several default avatars.
        removeDefaultAvatar()
        binding.ivAvatar.visibility = View.GONE
        // Index 0 puts the default avatar first in the toolbar's children, so the other children
        // draw above it.
        binding.collapsingToolbar.addView(defaultAvatar, 0, layoutParams)
    }

    private fun removeDefaultAvatar() {
        binding.collapsingToolbar.findViewById<View>(R.id.trinity_mirror_profile_default_avatar)
            ?.let { binding.collapsingToolbar.removeView(it) }
    }

    private fun bindListeners() {
        binding.tbProfile.setNavigationOnClickListener { onBackClicked() }
        binding.content.fieldPassword.setOnResetClickListener { onResetPasswordClicked() }
        binding.content.btnDeleteAccount.setOnClickListener { onDeleteAccountClicked() }
    }

    private fun onBackClicked() {
        sendEvent(Event.NavigationClicked)
    }

    /**
     * The email passed to the forgot-password flow is whatever text the email field shows at click
     * time. The host activity must implement ToFlowNavigatable or the cast throws.
     */
    private fun onResetPasswordClicked() {
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.FlowDestinationWithArgs(
                SsoEventOrigin.MyAccount.instance,
                AuthEntry.ForgotPassword(binding.content.fieldEmail.getValue().toString())
            )
        )
    }
    private fun onDeleteAccountClicked() {
        findNavController().navigateSafely(
            ProfileDirections.ToDeleteAccount()
        )
    }

    private fun configureSystemBars() {
        SystemBarsHelper.setUp(
            requireActivity(),
            SystemBarsHelper.Config.ForActivity(requireActivity())
        )
    }

    private fun applyToolbarElevation() {
        // Only inset, card-like containers get a surface colour and elevation; edge-to-edge
        // layouts keep their own background.
        if (!hasBothMargins()) return
        // Dark theme shows elevation by tinting the surface with the overlay colour for 8dp. Light
        // theme uses the plain surface colour plus a real 8dp elevation shadow.
        if (requireContext().isDarkTheme) {
            val elevation = dpToPx(8f)
            val colorWithOverlay = ElevationOverlayProvider(requireContext())
                .compositeOverlayWithThemeSurfaceColorIfNeeded(elevation)
            binding.content.fieldsContainer.setBackgroundColor(colorWithOverlay)
        } else {
            binding.content.fieldsContainer.setBackgroundColor(
                ThemeUtils.getColor(requireContext(), com.google.android.material.R.attr.colorSurface)
            )
            binding.content.fieldsContainer.elevation = dpToPx(8f)
        }
    }

    private fun setupToolbar() {
        // The title is empty, and both toolbar navigation and system back pop the navigation
        // stack.
        this.attachToolbarBackHandler(activity, lifecycle, binding.tbProfile, ""){
            findNavController().popBackStack()
        }
    }
    /**
     * Called once per view creation, after the view model is bound.
     */
    private fun setupView() {
        configureSystemBars()
        setupToolbar()
        applyToolbarElevation()
        bindListeners()
    }

    /**
     * Converts with the display density, e.g. 8dp at density 2.0 gives 16px.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    fun sendEvent(event: Event) {
        this.eventSubject.onNext(event)
    }

    /**
     * Whatever its name, this only attaches the delete-account delegate with the given callback on
     * the given lifecycle.
     */
    fun observeUserInfo(
        fragment: Fragment?,
        lifecycle: Lifecycle,
        callback: DeleteAccountCallback,
    ) {
        deleteAccountDelegate.attach(fragment, lifecycle, callback)
    }

    fun attachToolbarBackHandler(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        onBackPressedDelegate.bindWithToolbar(
            fragmentActivity,
            lifecycle,
            toolbar,
            toolbarTitle,
            onBackPressed
        )
    }

    override fun render(model: ProfileContract.Model) {
        when (model) {
            // Loading leaves the views as they are, so earlier content stays visible while data
            // reloads.
            ProfileContract.Model.Loading -> Unit
            is ProfileContract.Model.Content -> bindUserInfo(model.userInfo)
            ProfileContract.Model.Closed -> findNavController().popBackStack()
        }
    }

    /**
     * One-off effects, kept apart from the rendered model so an error or launch is acted on once,
     * not on every render.
     */
    fun handleSideEffect(sideEffect: ProfileContract.SideEffect) {
        when (sideEffect) {
            is ProfileContract.SideEffect.Error -> showAuthError(sideEffect.errorType)
            ProfileContract.SideEffect.Close -> findNavController().popBackStack()
            is ProfileContract.SideEffect.LaunchIntent -> startActivity(sideEffect.intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate rather than with the view, so the callback is tied to the
        // fragment's own lifecycle.
        observeUserInfo(this, lifecycle, object : DeleteAccountCallback {
            override fun onDeleteAccountResult(userInfo: UserInfo, result: Result<Boolean, Throwable>) {
                // get() yields the value only for a success, so errors and a false result send no
                // event; only true confirms deletion.
                result.get()?.let { success ->
                    if (success) sendEvent(Event.DeleteAccountConfirmed(userInfo))
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets the window draw the status and navigation bar backgrounds that SystemBarsHelper
        // sets up later in setupView.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        return super.onCreateView(layoutInflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding to the view lifecycle ties rendering and events to the current view, which is
        // destroyed and recreated separately from the fragment.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())
        setupView()
    }
    /**
     * Observers attached here receive every Event that sendEvent pushes into eventSubject.
     */
    override fun subscribe(observer: Observer<in Event>): Subscription {
        return eventSubject.subscribe(observer)
    }
}
