/*
 * Provides one profile row: an optional icon, a value, a description label and a reset button, all
 * inflated from one layout into this ConstraintLayout by every constructor. The set methods fill
 * these parts, using -1 as the icon resource to mean no icon. setButtonField turns the row into a
 * button row by hiding the description, showing the button and moving the value's constraints to
 * match. The value getter returns the text currently displayed, which callers read back for emails
 * and reset requests.
 */
package com.alsazo.account

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.resources.strings.R

internal class AlsaZoProfileEntry : ConstraintLayout {

    private val iconLazy        = lazy { view<ImageView>(R.id.trinity_mirror_profile_field_icon) }
    private val valueLazy       = lazy { view<TextView>(R.id.trinity_mirror_profile_field_value) }
    private val descriptionLazy = lazy { view<TextView>(R.id.trinity_mirror_profile_field_description) }
    private val buttonLazy      = lazy { view<TextView>(R.id.trinity_mirror_profile_field_button) }

    constructor(context: Context) : super(context) {
        // Every constructor inflates the same layout into this view, so the child lookups below
        // find their views however the entry is created.
        inflate(getContext(), R.layout.trinity_mirror_activity_profile_entry, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.trinity_mirror_activity_profile_entry, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.trinity_mirror_activity_profile_entry, this)
    }

    fun setFieldWithIcon(iconRes: Int, fieldValue: String, fieldDescription: String) {
        setIcon(iconRes)
        setValueText(fieldValue)
        setDescriptionText(fieldDescription)
    }

    fun setFieldWithoutIcon(fieldValue: String, fieldDescription: String) {
        // -1 hides the icon through setIcon's sentinel check.
        setIcon(-1)
        setValueText(fieldValue)
        setDescriptionText(fieldDescription)
    }

    val value: CharSequence
        get() = valueView.text

    fun setOnResetClickListener(clickListener: View.OnClickListener) {
        // The listener fires only once setButtonField has made the button visible.
        button.setOnClickListener(clickListener)
    }

    fun setButtonField(iconRes: Int, fieldValue: String) {
        setIcon(iconRes)
        setValueText(fieldValue)
        button.visibility = View.VISIBLE
        description.visibility = View.GONE
        // With the description gone, the value is re-anchored to the icon's top so the row keeps
        // its alignment.
        applyValueConstraints()
    }

    private fun applyValueConstraints() {
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints of all children, so only the two changed values
        // differ after applyTo.
        constraintSet.clone(this)
        constraintSet.connect(R.id.trinity_mirror_profile_field_value, ConstraintSet.TOP, R.id.trinity_mirror_profile_field_icon, ConstraintSet.TOP)
        constraintSet.setMargin(R.id.trinity_mirror_profile_field_value, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(this)
    }

    private fun setValueText(value: String) {
        valueView.text = value
    }

    private fun setDescriptionText(description: String) {
        this.description.text = description
    }

    private fun setIcon(res: Int) {
        if (res == -1) {
            // INVISIBLE rather than GONE keeps the icon's space, so values stay aligned with rows
            // that show an icon.
            icon.visibility = View.INVISIBLE
        } else {
            icon.visibility = View.VISIBLE
            icon.setImageResource(res)
        }
    }

    private val icon          by iconLazy
    private val valueView     by valueLazy
    private val description   by descriptionLazy
    private val button        by buttonLazy
}
