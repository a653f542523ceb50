/*
 * Picks a field view for a register field by its type: the six text-like types and any unmatched
 * type get a TextFieldView, COMBO gets a ComboFieldView and DATE gets a DateFieldView.
 */
package com.alsazo.account;

import android.content.Context;

public class FormFieldFactory {

    public static FormField createField(Context context, RegisterField profileField) {
        switch (profileField.getType()) {

            case FIRST_NAME:
            case LAST_NAME:
            case PASSWORD:
            case USERNAME:
            case EMAIL:
            case POSTAL_CODE:
                return TextFieldView.create(context, profileField);
            case COMBO:
                // A COMBO field must be a ProfileFieldDef, or this cast throws ClassCastException.
                return ComboFieldView.create(context, (ProfileFieldDef) profileField);
            case DATE:
                return DateFieldView.create(context, profileField);

        }
        return TextFieldView.create(context, profileField);
    }
}
