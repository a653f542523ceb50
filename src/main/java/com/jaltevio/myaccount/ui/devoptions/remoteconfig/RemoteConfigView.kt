/*
 * Builds a vertical list of config controls from a presenter and sends every user change back to
 * it. The first row is a dev-mode checkbox. Next comes one checkbox per value config. Each toggle
 * config then gets a text label followed by a single-selection button group. The presenter is
 * shared state set through setPresenter, and addConfigViews and every listener depend on it.
 * Because setCheckboxesEnabled relies on the dev-mode checkbox being child zero, the child order
 * that addConfigViews produces must be kept.
 */
package com.jaltevio.myaccount.ui.devoptions.remoteconfig

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textview.MaterialTextView
import com.jaltevio.myaccount.ui.devoptions.remoteconfig.JwPlayerSideEffects.ToggleConfig
import com.jaltevio.myaccount.ui.devoptions.remoteconfig.JwPlayerSideEffects.ValueConfig
import jc.R.dimen as Dimens

class RemoteConfigView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Any row builder or listener that runs before setPresenter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: JwPlayerSideEffects

    // region Setup
    init {
        orientation = VERTICAL
    }
    // endregion

    // region Add to linear layout
    private fun addToggleButtons(
        possibleValues: List<String>,
        toggleConfig: ToggleConfig,
        buttonGroup: MaterialButtonToggleGroup
    ) {
        // createToggleRow passes toggleConfig.values as possibleValues, so each index reads the
        // matching entry. The group gives each button without an id a generated one when it is
        // added, and both selectCurrentValue and the checked listener rely on those ids.
        for (index in possibleValues.indices) {
            val button =
                MaterialButton(context, null, com.google.android.material.R.attr.materialButtonOutlinedStyle)
            button.text = toggleConfig.values[index]
            button.isEnabled = toggleConfig.enabled
            buttonGroup.addView(button)
        }
    }

    private fun addToggleLabel(toggleConfig: ToggleConfig) {
        val textView =
            MaterialTextView(context, null, com.google.android.material.R.attr.textAppearanceTitleSmall)
        textView.text = toggleConfig.label
        textView.isEnabled = toggleConfig.enabled
        addView(textView, createItemLayoutParams())
    }
    // endregion

    // region Configs handling
    private fun createConfigCheckBox(configPair: ValueConfig): CheckBox {
        val checkBox = CheckBox(context)
        checkBox.text = configPair.label
        checkBox.isChecked = configPair.checked
        checkBox.isEnabled = configPair.enabled
        // The checkbox label is sent as the config key, so the label and the key must be the same
        // string.
        checkBox.setOnCheckedChangeListener { button, isChecked ->
            presenter.onConfigToggled(button.text.toString(), isChecked)
        }
        return checkBox
    }

    private fun createDevModeCheckBox(textAppearance: Int): View {
        val checkBox = CheckBox(context)
        checkBox.text = checkBox.context.getString(jc.R.string.dev_mode)
        // The initial state is set before the listener is attached, so building the view does not
        // call onDevModeToggled.
        checkBox.isChecked = presenter.isDevMode()

        TextViewCompat.setTextAppearance(checkBox, textAppearance)

        checkBox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            presenter.onDevModeToggled(isChecked)
            // This enables or disables every row after the dev-mode checkbox, to match the new
            // state.
            setCheckboxesEnabled(isChecked)

            // A toast is shown only when dev mode is switched on. Switching it off shows no
            // message.
            if (isChecked) {
                Toast.makeText(
                    checkBox.context,
                    "Restart the app to apply dev mode",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
        return checkBox
    }
    // endregion

    // region Toggle groups creation
    private fun createToggleGroup(): MaterialButtonToggleGroup {
        val buttonGroup =
            MaterialButtonToggleGroup(
                context,
                null,
                com.google.android.material.R.attr.materialButtonOutlinedStyle
            )
        buttonGroup.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Together these settings keep exactly one button checked once a selection exists, so
        // tapping the checked button does not clear it.
        buttonGroup.isSelectionRequired = true
        buttonGroup.isSingleSelection = true
        return buttonGroup
    }

    private fun createItemLayoutParams(): LayoutParams {
        val marginHorizontal =
            resources.getDimensionPixelSize(Dimens.viewMarginLarge)
        val marginVertical =
            resources.getDimensionPixelSize(Dimens.viewMarginSmall)
        val linearParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        linearParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
        return linearParams
    }

    private fun createToggleRow(toggleConfig: ToggleConfig): MaterialButtonToggleGroup {
        val possibleValues = toggleConfig.values
        val buttonGroup = createToggleGroup()
        addToggleButtons(possibleValues, toggleConfig, buttonGroup)
        // The current value is checked before the listener is attached, so this first selection is
        // not reported to the presenter.
        selectCurrentValue(buttonGroup, toggleConfig)
        // Switching from "A" to "B" fires (A, false) and then (B, true). Only the (B, true) call
        // reaches onToggleSelected, with the label and "B".
        buttonGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            val button: MaterialButton = group.findViewById(checkedId)
            if (isChecked) {
                presenter.onToggleSelected(toggleConfig.label, button.text.toString())
            }
        }
        return buttonGroup
    }

    /**
     * The first button whose text equals currentValue is checked. If no button matches, the group
     * starts with nothing selected.
     */
    private fun selectCurrentValue(buttonGroup: MaterialButtonToggleGroup, toggleConfig: ToggleConfig) {
        val buttonIds = buttonGroup.children.map {
            it.id
        }.toList()
        for (buttonId in buttonIds) {
            val button: MaterialButton = buttonGroup.findViewById(buttonId)
            if (button.text == toggleConfig.currentValue) {
                buttonGroup.check(buttonId)
                break
            }
        }
    }

    /**
     * Children are laid out in the order addConfigViews adds them. Disabling a group does not
     * reach its buttons, so each button is set one by one.
     */
    private fun setCheckboxesEnabled(enabled: Boolean) {
        // Skipping the first element because it's dev mode
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            child.isEnabled = enabled
            if (child is MaterialButtonToggleGroup) {
                child.children.forEach { it.isEnabled = enabled }
            }
        }
    }
    // endregion

    fun addConfigViews(textAppearance: Int) {
        // Adding this first is what makes the dev-mode checkbox child zero, which
        // setCheckboxesEnabled depends on.
        addView(createDevModeCheckBox(textAppearance), createItemLayoutParams())
        presenter.valueConfigs().forEach {
            addView(createConfigCheckBox(it), createItemLayoutParams())
        }
        presenter.toggleConfigs().forEach {
            // Each toggle config adds two children, its label and then its button group.
            addToggleLabel(it)
            addView(createToggleRow(it), createItemLayoutParams())
        }
    }

    fun setPresenter(presenter: JwPlayerSideEffects) {
        this.presenter = presenter
    }
}
