/*
 * View contract for showing a list of field values or an empty state.
 */
package com.alsazo.account;

import java.util.List;

interface ComboListView {
    void showItems(List<FieldValue> fieldValues);

    void showEmpty();
}
