/*
 * A purchase card for one subscription package. It first shows title, description, button and
 * offer text read from XML attributes, then overwrites them from a store Package once
 * purchasePackage is assigned. The host supplies the click handler and enabled state, and both are
 * forwarded to the purchase button.
 */
package com.jaltevio.subscription.ui.view

import extensions.show
import extensions.showIf

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType

import kf.R

import lf.SubscriptionPackageBinding

import pf.OfferFormatter

public class SubscriptionPackageView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val binding: SubscriptionPackageBinding =
        SubscriptionPackageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigning a package rebinds the texts at once; assigning null leaves the last shown texts in
     * place because bindPackage returns early.
     */
    public var purchasePackage: Package? = null
        set(value) {
            field = value
            bindPackage()
            invalidate()
        }

    init {

        // Read the XML attributes
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.SubscriptionPackageView, 0, 0)

        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws; missing strings fall back to empty text and showOffer defaults to false.
        try {
            binding.tvTitle.text = styledAttrs.getString(R.styleable.SubscriptionPackageView_titleText) ?: ""
            binding.tvDescription.text = styledAttrs.getString(R.styleable.SubscriptionPackageView_descriptionText) ?: ""
            binding.btnPurchase.text = styledAttrs.getString(R.styleable.SubscriptionPackageView_buttonText) ?: ""
            val showOffer = styledAttrs.getBoolean(R.styleable.SubscriptionPackageView_showOffer, false)
            binding.tvOffer.showIf { showOffer }
            binding.tvOffer.text = styledAttrs.getString(R.styleable.SubscriptionPackageView_offerText) ?: ""
        } finally {
            styledAttrs.recycle()
        }
    }

    /**
     * The offer line is only ever shown here, never hidden, so when there are no subscription
     * options or the formatter returns null, the visibility set from the XML attribute stays as it
     * was.
     */
    private fun bindOffer(subscriptionPackage: Package) {
        subscriptionPackage.product.subscriptionOptions?.let { subscriptionOptions ->
            val offerText = OfferFormatter().format(context, subscriptionOptions)
            if (offerText != null) {
                binding.tvOffer.show()
                binding.tvOffer.text = offerText
            }
        }
    }

    /**
     * Binds the current [purchasePackage] to the offer, description, title and button text.
     */
    private fun bindPackage() {
        val subscriptionPackage = purchasePackage ?: return
        bindOffer(subscriptionPackage)
        binding.tvDescription.text = subscriptionPackage.product.description

        // Only annual and monthly packages get a title and button label; for any other type these
        // keep their earlier text while the description is still replaced. The button template
        // receives the store-formatted price as its single format argument.
        when (subscriptionPackage.packageType) {
            PackageType.ANNUAL -> {
                binding.tvTitle.text = context.getString(R.string.subscription_yearly_text)
                binding.btnPurchase.text = String.format(
                    context.getString(R.string.subscription_annual),
                    subscriptionPackage.product.price.formatted,
                )
            }
            PackageType.MONTHLY -> {
                binding.tvTitle.text = context.getString(R.string.subscription_monthly_text)
                binding.btnPurchase.text = String.format(
                    context.getString(R.string.subscription_monthly),
                    subscriptionPackage.product.price.formatted,
                )
            }
            else -> Unit
        }
    }

    /**
     * Sets the click action for the purchase button.
     */
    public fun setClickAction(click: (() -> Unit)?) {
        // Each call replaces the previous listener; a null action leaves the button clickable but
        // doing nothing.
        binding.btnPurchase.setOnClickListener {
            click?.invoke()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Disabling the card also disables its purchase button, which is how SubscriptionView
        // blocks new purchases while isPurchasing is set.
        super.setEnabled(enabled)
        binding.btnPurchase.isEnabled = enabled
    }
}
