/*
 * Lays out a profile row inflated from ProfileEntryBinding, with a value, an optional icon, a
 * description and a reset button. Each of the three bind methods sets up one form of the row.
 * bindTextOnly hides the icon, and bindIconField shows the icon, value and description.
 * bindActionField shows the reset button, hides the description and moves the value up to the
 * icon's top.
 */
package com.jaltevio.myaccount.ui.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import jc.R
import lc.ProfileEntryBinding

class ProfileEntryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val binding: ProfileEntryBinding = ProfileEntryBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Clones the current constraints, pins the value's top to the icon's top with zero margin, and
     * applies them back. Nothing here restores the earlier constraints.
     */
    private fun alignValueToIcon() {
        ConstraintSet().apply {
            clone(this@ProfileEntryView)
            connect(
                R.id.trinity_mirror_profile_field_value,
                ConstraintSet.TOP, R.id.trinity_mirror_profile_field_icon, ConstraintSet.TOP
            )
            setMargin(
                R.id.trinity_mirror_profile_field_value, ConstraintSet.TOP, 0
            )
            applyTo(this@ProfileEntryView)
        }
    }

    private fun setDescriptionText(text: String) {
        binding.descriptionText.text = text
    }

    private fun setIcon(@DrawableRes resId: Int) {
        // -1 marks no icon, and INVISIBLE keeps the icon's space so the text does not shift.
        if (resId == -1) {
            binding.icon.visibility = View.INVISIBLE
        } else {
            binding.icon.visibility = View.VISIBLE
            binding.icon.setImageResource(resId)
        }
    }

    private fun setValueText(text: String) {
        binding.valueText.text = text
    }

    fun bindTextOnly(fieldValue: String, fieldDescription: String) {
        setIcon(-1)
        setValueText(fieldValue)
        setDescriptionText(fieldDescription)
    }

    fun bindActionField(@DrawableRes resId: Int, fieldValue: String) {
        setIcon(resId)
        setValueText(fieldValue)
        binding.resetButton.visibility = View.VISIBLE
        binding.descriptionText.visibility = View.GONE
        alignValueToIcon()
    }

    fun bindIconField(@DrawableRes resId: Int, fieldValue: String, fieldDescription: String) {
        setIcon(resId)
        setValueText(fieldValue)
        setDescriptionText(fieldDescription)
    }

    fun getValue(): CharSequence = binding.valueText.text

    fun setOnResetClickListener(clickListener: OnClickListener) {
        binding.resetButton.setOnClickListener(clickListener)
    }
}
