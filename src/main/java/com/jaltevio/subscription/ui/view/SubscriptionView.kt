/*
 * An embedded subscription screen that renders packages, loading and error states from
 * SubscriptionViewState and reports user actions as SubscriptionViewEvent values. It is its own
 * LifecycleOwner, moving from INITIALIZED in init to CREATED on attach and DESTROYED on detach. On
 * attach it fetches SubscriptionViewModel from the view tree, binds itself, wires the restore
 * button and legal links, then emits Load. State comes back through m, which hands off to
 * bindPackages and showError, and every outgoing event passes through emit into eventSubject,
 * which observers reach via y.
 */
package com.jaltevio.subscription.ui.view

import extensions.SpanHelper
import extensions.hide
import extensions.show
import extensions.showIf

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.navigation.model.WebContentType
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import ge.ContextHelper

import kf.R

import lf.ErrorBinding
import lf.SubscriptionViewBinding

import destinations.Destination
import flow.FlowDestinations
import flow.ToFlowNavigatable
import navutils.navigateTo
import subjects.PublishSubject
import subjects.Subject

@SuppressLint("TooManyFunctions")
public class SubscriptionView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), LifecycleOwner, ViewRenderer<SubscriptionViewState>, ViewEvents<SubscriptionViewEvent> {

    private val binding: SubscriptionViewBinding =
        SubscriptionViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle = lifecycleRegistry

    private var viewModel: SubscriptionViewModel? = null
    private var errorBinding: ErrorBinding? = null

    /**
     * Every outgoing event, whether from a click or from public methods such as requestRefresh, is
     * pushed into this one object.
     */
    private val eventSubject: Subject<SubscriptionViewEvent> = PublishSubject()

    /**
     * Read when a Purchase event is built, so a new value applies to purchases made afterwards.
     */
    public var trigger: SubscriptionTrigger = SubscriptionTrigger.AD_FREE
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    private var navController: NavController?

    public fun emit(event: SubscriptionViewEvent) {
        eventSubject.onNext(event)
    }

    init {
        // Read the XML attributes
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.SubscriptionView, 0, 0)

        try {
            val triggerId = styledAttrs.getInt(
                R.styleable.SubscriptionView_trigger,
                0,
            )
            // The integer attribute indexes SubscriptionTrigger.entries by declaration order, so
            // the default 0 selects the first declared trigger.
            trigger = SubscriptionTrigger.entries[triggerId]
            val shouldDisplayHeader = styledAttrs.getBoolean(
                R.styleable.SubscriptionView_shouldDisplayHeader,
                true,
            )
            binding.lblPremiumSubscribedTitle.showIf { shouldDisplayHeader }
        } finally {
            styledAttrs.recycle()
        }

        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED

        // Get the NavController
        val activity = ContextHelper.getActivity(context) as FragmentActivity
        // Together with the FragmentActivity cast above, this requires the context to resolve to a
        // FragmentActivity whose primary navigation fragment is a NavHostFragment; either cast
        // throws otherwise.
        val navHostFragment =
            activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        navController = navHostFragment.navController
    }

    override fun render(model: SubscriptionViewState) {
        binding.llAlreadySubscribed.showIf { !model.isSubscribed }
        when {
            // While loading, only the spinner is visible; otherwise packages are bound before
            // showError runs with the model's own connection and error values (skipped when
            // bindPackages already reported missing packages), and the spinner is hidden last.
            model.isLoading -> {
                binding.rlLoading.show()
                binding.llPackages.hide()
                errorBinding?.root?.hide()
            }

            else -> {
                bindPackages(model)
                if (model.isConnected.not() || model.error != null ||
                    model.offerings?.current?.availablePackages != null
                ) {
                    showError(model.isConnected, model.error)
                }
                binding.rlLoading.hide()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        // Without a view model store owner in the tree the method returns here, so no view model
        // is bound, restore and legal links stay unwired and no Load is emitted.
        viewModel = findViewTreeViewModelStoreOwner()?.let {
            ViewModelProvider(it)[SubscriptionViewModel::class.java]
        } ?: return

        viewModel?.bind(this)
        bindRestoreListener()
        bindLegalLinks()
        // Load is emitted only after the view model has been given this view through bind.
        emit(SubscriptionViewEvent.Load)
    }

    override fun onDetachedFromWindow() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED

        // The reference is dropped on detach; a later attach fetches the view model again from the
        // view tree.
        viewModel?.clearBinding()
        viewModel = null
        super.onDetachedFromWindow()
    }

    private fun onRetryClick(view: View) {
        emit(SubscriptionViewEvent.Load)
    }

    private fun showError(isConnected: Boolean, error: PurchasesError?) {
        // An error shows when offline or when an error is present; the stub is inflated only on
        // the first error and afterwards reused by showing its root.
        if (isConnected.not() || error != null) {
            if (errorBinding == null) {
                errorBinding = ErrorBinding.bind(binding.errorStub.inflate())
            } else {
                errorBinding?.root?.show()
            }
            errorBinding?.retryButton?.setOnClickListener {
                onRetryClick(it)
            }
            // Being offline wins: with isConnected false the connection message appears even if
            // error is set. In debuggable builds the raw PurchasesError message replaces the
            // generic loading text.
            errorBinding?.errorText?.text = when {
                isConnected.not() -> context.getString(R.string.sub_connection_error)

                error != null -> when {
                    isDebuggable() -> error.message
                    else -> context.getString(R.string.sub_loading_error)
                }

                else -> ""
            }
        } else {
            errorBinding?.root?.hide()
        }
    }

    private fun isDebuggable(): Boolean {
        // Tests a single bit, so flags holding FLAG_DEBUGGABLE together with any other bits still
        // give a non-zero result and true.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun bindPackages(state: SubscriptionViewState) {
        binding.apply {
            if (state.error != null || state.isLoading) {
                llPackages.hide()
                return
            }

            val availablePackages = state.offerings?.current?.availablePackages

            // A missing current offering or package list is reported through showError as
            // ProductNotAvailableForPurchaseError, with connectivity passed as true so the error
            // branch rather than the offline message is chosen.
            if (availablePackages == null) {
                llPackages.hide()
                showError(
                    true,
                    PurchasesError(
                        PurchasesErrorCode.ProductNotAvailableForPurchaseError,
                        PurchasesErrorCode.ProductNotAvailableForPurchaseError.description,
                    ),
                )
                return
            }

            // Both cards are disabled while a purchase runs, which also disables their buttons.
            annualPackage.isEnabled = state.isPurchasing.not()
            monthlyPackage.isEnabled = state.isPurchasing.not()

            // Package types other than annual and monthly are ignored; if several share a type,
            // the last one in the list is bound to that card.
            availablePackages.forEach { purchasePackage ->
                when (purchasePackage.packageType) {
                    PackageType.ANNUAL -> {
                        annualPackage.purchasePackage = purchasePackage
                        annualPackage.setClickAction {
                            purchase(purchasePackage)
                        }
                    }
                    PackageType.MONTHLY -> {
                        monthlyPackage.purchasePackage = purchasePackage
                        monthlyPackage.setClickAction {
                            purchase(purchasePackage)
                        }
                    }
                    else -> Unit
                }
            }

            llPackages.show()
        }
    }

    /**
     * Calls the purchase flow passing in the chosen purchase package
     */
    private fun purchase(pk: Package) {
        // If no activity can be resolved from the context, the return inside the argument list
        // exits purchase without emitting anything.
        emit(
            SubscriptionViewEvent.Purchase(
                ContextHelper.getActivity(context) ?: return,
                pk,
                trigger = trigger.key,
            ),
        )
    }

    private fun onRestoreClick(view: View) {
        emit(SubscriptionViewEvent.Restore)
    }

    /**
     * Binds the restore purchase button click handler
     */
    private fun bindRestoreListener() {
        binding.restoreButton.setOnClickListener(this::onRestoreClick)
    }

    /**
     * Binds the privacy policy and terms and conditions links
     */
    private fun bindLegalLinks() {
        with(binding.terms) {
            text = resources.getString(R.string.subscription_terms_text)
            setLinkTextColor(ContextCompat.getColor(context, ve.R.color.colorPrimary))

            val privacyKText = resources.getString(R.string.subscription_privacy)
            val tcText = resources.getString(R.string.subscription_terms)

            // Each link label is matched inside the terms text and opens its web content; when
            // navController is null a tap does nothing.
            SpanHelper.setLinks(
                this,
                arrayOf(
                    privacyKText to {
                        navController?.navigateTo(Destination.WebContent(WebContentType.PRIVACY_POLICY))
                    },
                    tcText to {
                        navController?.navigateTo(Destination.WebContent(WebContentType.TERMS_AND_CONDITIONS))
                    },
                ),
                false,
            )
        }
    }

    public fun handleEvent(event: SideEffect) {
        // Only SignIn is acted on; every other side effect is ignored.
        when (event) {
            SideEffect.SignIn -> navigateToSso(SsoEventOrigin.Subscription(Trigger.Screen))
            else -> return
        }
    }

    /**
     * Triggers sign in flow
     */
    private fun navigateToSso(eventOrigin: SsoEventOrigin) {
        // The hosting activity must implement ToFlowNavigatable, otherwise the cast below throws.
        val activity = ContextHelper.getActivity(context)
        (activity as ToFlowNavigatable).navigateToFlow(
            FlowDestinations.Sso(eventOrigin),
        )
    }

    override fun events(observer: Observer<in SubscriptionViewEvent>): Disposable {
        // Observers are handed to eventSubject, the same object that emit pushes into.
        return eventSubject.subscribe(observer)
    }

    /**
     * Emits a refresh event
     */
    public fun requestRefresh() {
        emit(SubscriptionViewEvent.Refresh)
    }

    /**
     * Starts the offer afresh (the offerings again, no purchase outcome), as the host does on closing it
     */
    public fun reset() {
        emit(SubscriptionViewEvent.Refresh)
    }

    /**
     * Shows or hides the subtitle
     */
    public fun setHeaderVisible(hasAdFreeItem: Boolean) {
        // lblSubtitle is nullable in the binding, so the call does nothing when it is absent; the
        // XML header attribute toggles lblPremiumSubscribedTitle instead.
        binding.lblSubtitle?.showIf { hasAdFreeItem }
    }
}
