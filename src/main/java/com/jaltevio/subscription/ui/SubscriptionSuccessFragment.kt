/*
 * Shows the screen after a purchase, adapting its texts, main action and share-app section to
 * whether the user is logged in, and listing value propositions built from the configured
 * entitlements. onCreate registers a login callback through LoginDelegate and starts a
 * purchase-status refresh in the view model; onViewCreated then styles the system bars and fills
 * the views. The entitlement list and share-app flag come from SubscriptionSuccessViewModel, which
 * reads them from config. A successful login from a subscription origin pops this screen, and
 * login errors are passed to AuthErrorHandler.
 */
package com.jaltevio.subscription.ui

import account.LoginRepository
import adapter.ValuePropositionAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.sharedui.delegate.LoginDelegate
import databinding.FragmentSubscriptionSuccessBinding
import design.OverlayStyles
import design.R as DesignR
import entitlement.Entitlement
import errors.AuthErrorHandler
import extensions.hide
import extensions.show
import extensions.viewBinding
import javax.inject.Inject
import login.LoginCallback
import model.ValueProposition
import navigation.FlowDestination
import navigation.ToFlowNavigatable
import overlay.ProgressOverlayView
import subscription.R
import systembars.SystemBarsHelper

class SubscriptionSuccessFragment :
    BaseFragment(R.layout.fragment_subscription_success) {
    private val binding: FragmentSubscriptionSuccessBinding by viewBinding(FragmentSubscriptionSuccessBinding::bind)
    @Inject lateinit var loginRepository: LoginRepository

    private val loginDelegate = LoginDelegate()

    private val viewModel: SubscriptionSuccessViewModel by viewModels()

    /**
     * Built lazily on first access from setupValuePropositions, in the order of the configured
     * list; entitlements other than the three below map to null and mapNotNull drops them, so
     * [SAVE_ARTICLES, SHARE_SUBSCRIPTION_APP] yields a single saved-articles item.
     */
    private val valuePropositions: List<ValueProposition> by lazy {
        viewModel.getAvailableEntitlements().mapNotNull { entitlement ->
            when (entitlement) {
                Entitlement.COMMENTING -> {
                    ValueProposition(
                        resources.getString(R.string.register_value_proposition_title_commenting),
                        resources.getString(R.string.register_value_proposition_subtitle_commenting),
                        DesignR.drawable.ic_auth_comment
                    )
                }
                Entitlement.SAVE_ARTICLES -> {
                    ValueProposition(
                        resources.getString(R.string.register_value_proposition_title_saved_articles),
                        resources.getString(R.string.register_value_proposition_subtitle_saved_articles),
                        DesignR.drawable.ic_auth_saved_article
                    )
                }
                Entitlement.FOLLOW_TOPICS -> {
                    ValueProposition(
                        resources.getString(R.string.register_value_proposition_title_my_news),
                        resources.getString(R.string.register_value_proposition_subtitle_my_news),
                        DesignR.drawable.ic_auth_my_news
                    )
                }
                else -> null
            }
        }
    }

    /**
     * Passes straight through to loginDelegate.attach and returns whatever it returns.
     */
    fun bindLoginCallback(
        host: Fragment?,
        lifecycle: Lifecycle,
        callback: LoginCallback,
    ) = loginDelegate
        .attach(host, lifecycle, callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before the view exists; onSuccess pops only for a Subscription
        // origin (the origin the logged-out click sends), so logins from other origins leave this
        // screen in place.
        bindLoginCallback(this, lifecycle, object : LoginCallback {
            override fun onSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin){
                if (ssoEventOrigin is SsoEventOrigin.Subscription) {
                    dismiss()
                }
            }
            override fun onError(authException: AuthException) {
                AuthErrorHandler.handle(authException, binding.root, requireActivity())
            }
        })
        // Runs in viewModelScope; this fragment never reads the refreshed result.
        viewModel.loadPurchaseStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBarsHelper.apply(
            requireActivity(),
            SystemBarsHelper.Style.Default(requireActivity())
        )
        // Login state is read once here; the views are not rebuilt later, and a subscription login
        // instead dismisses the screen.
        setupContent(loginRepository.isLoggedIn())
        setupValuePropositions()
    }

    private fun dismiss() {
        findNavController().popBackStack()
    }

    private fun isShareAppAvailable() = viewModel.isShareSubscriptionAppEnabled()

    /**
     * The overlay is sized to fill binding.root and uses the default overlay style.
     */
    private fun addProgressOverlay() {
        binding.root.addView(ProgressOverlayView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            style = OverlayStyles.default()
        })
    }

    /**
     * Three cases: logged in with share app enabled, logged in without it, and logged out, where
     * the share flag is not consulted.
     */
    private fun getDescriptionResId(isLogged: Boolean): Int =
        if (isLogged) {
            if (isShareAppAvailable()) R.string.subscription_success_description_logged_with_share_app
            else R.string.subscription_success_description_logged_no_share_app
        } else {
            R.string.subscription_success_description_not_logged
        }

    private fun setupValuePropositions() {
        binding.h.run {
            layoutManager = LinearLayoutManager(context)
            adapter = ValuePropositionAdapter(
                valuePropositions, R.layout.view_registration_entitlement_item
            )
        }
    }

    private fun setupButton(isLogged: Boolean) {
        binding.b.text = getString(
            if (isLogged) R.string.subscription_success_button_text_logged
            else R.string.subscription_success_button_text_not_logged
        )
        // The text colour switches between two design colours by login state.
        binding.b.setTextColor(ContextCompat.getColor(requireActivity(), if (isLogged) DesignR.color.colorPrimaryOnly else DesignR.color.colorOverOnPrimaryOnly))

        // The check icon is set only when logged in; nothing is assigned in the logged-out case.
        if (isLogged) binding.b.icon =
            ContextCompat.getDrawable(requireActivity(), DesignR.drawable.ic_small_check)

        if (isLogged) {
            binding.b.setOnClickListener {
                dismiss()
            }
        } else {
            // The host activity must implement ToFlowNavigatable, otherwise this cast throws
            // ClassCastException when clicked.
            binding.b.setOnClickListener {
                (requireActivity() as ToFlowNavigatable).navigate(
                    FlowDestination.FlowDestinationWithArgs(
                        origin = SsoEventOrigin.Subscription(Trigger.Success)
                    )
                )
            }
        }
    }

    private fun updateShareAppSection(isLogged: Boolean) {
        binding.e.text = getString(
            if (isLogged) R.string.subscription_success_share_app_description_logged
            else R.string.subscription_success_share_app_description_not_logged
        )

        binding.f.text = getString(
            if (isLogged) R.string.subscription_success_share_app_subtitle_logged
            else R.string.subscription_success_share_app_subtitle_not_logged
        )

        // The texts above follow login state, while the visibility of g follows only the share-app
        // flag.
        if (isShareAppAvailable()) binding.g.show() else binding.g.hide()
    }

    /**
     * Adds the overlay first, then sets the click and text on c and d, then the button and share
     * section, all for the same login state.
     */
    private fun setupContent(isLogged: Boolean) {
        addProgressOverlay()
        binding.c.setOnClickListener { dismiss() }
        binding.d.text = getString(getDescriptionResId(isLogged))

        setupButton(isLogged)
        updateShareAppSection(isLogged)
    }
}
