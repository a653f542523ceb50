/*
 * Shows a registration form whose fields are built at runtime from RegisterField descriptions and
 * appended to a linear container. Views are looked up in onViewCreated, so addFields, setTitle and
 * setCreateText must be called after it. Values leave through getValues as name/value pairs and
 * come back through setValues. Errors arrive through applyResults, keyed by field name. The create
 * and reset buttons get click handlers that hold this fragment.
 */
package com.alsazo.account;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.strings.LayoutIds;
import app.resources.strings.ViewIds;

import com.alsazo.account.view.SocialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterEmailFragment extends Fragment {

    /**
     * Package-visible; set through newInstance or setListener, and may stay null.
     */
    ComboListView listener;

    private View rootView;
    private LinearLayout fieldsLayout;
    private Button resetButton;
    private SocialButton createButton;
    private TextView titleView;

    /**
     * Fields in the order they were added; that order drives getValues, setValues, applyResults
     * and resetFields.
     */
    private List<FormField> fields = new ArrayList<>();

    private void notifyListener() {
        // Calls showEmpty on the listener once the views are bound, if a listener is set.
        if(listener != null) {
            listener.showEmpty();
        }
    }

    private void bindListeners() {
        createButton.setOnClickListener(new SubmitButtonClickListener(this));
        resetButton.setOnClickListener(new RetryClickListener(this));
    }

    final void resetFields() {
        for (FormField field : fields) {
            // Each field is refreshed and then validated, so validation runs on the refreshed
            // field.
            field.refresh();
            field.validate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater instead of the one passed in and doesn't attach to
        // container, because the framework adds the returned view itself.
        rootView = LayoutInflater.from(getActivity()).inflate(LayoutIds.trinity_mirror_fragment_register_email, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before bindListeners, which uses the two buttons it assigns.
        findViews();
        bindListeners();
        notifyListener();
    }

    public static RegisterEmailFragment newInstance(ComboListView listener) {
        RegisterEmailFragment f = new RegisterEmailFragment();
        // The listener is kept only in a field, not in the arguments Bundle.
        f.setListener(listener);

        return f;
    }

    private void findViews() {
        createButton = rootView.findViewById(ViewIds.bt_trinity_mirror_register_email_create);
        resetButton = rootView.findViewById(ViewIds.bt_trinity_mirror_register_email_reset);
        fieldsLayout = rootView.findViewById(ViewIds.ll_trinity_mirror_register_email_fields);
        titleView = rootView.findViewById(ViewIds.tv_trinity_mirror_register_title);
    }

    public List<FieldValue> getValues() {
        // Builds a fresh list on every call; a form with no fields yields an empty list.
        List<FieldValue> result = new ArrayList<>();
        for (FormField field : fields) {
            result.add(new FieldValue(field.getName(), field.getValue()));
        }
        return result;
    }

    public void setTitle(int resource) {
        titleView.setText(resource);
    }

    public void setValues(Map<String, FieldValue> fieldValues) {
        for (FormField field : fields) {
            String fieldName = field.getName();
            // Fields missing from the map keep their current value, and map keys with no matching
            // field are ignored.
            if(fieldValues.containsKey(fieldName)) {
                final FieldValue fieldValue = fieldValues.get(fieldName);
                field.setValue(fieldValue.getValue());
            }
        }
    }

    public void applyResults(Map<String, TextResource> errors) {
        Activity activity = getActivity();
        // Returns without touching any field when detached, since resolving error text needs the
        // activity.
        if(activity == null) {
            return;
        }
        ErrorSnackbar.hideKeyboard(activity);

        for (FormField field : fields) {
            String fieldName = field.getName();
            // A field named in the map gets that error, unless the key maps to null, which leaves
            // the field as it is. Every other field is validated again locally.
            if(errors.containsKey(fieldName)) {
                final TextResource textResource = errors.get(fieldName);
                if(textResource != null) {
                    field.setErrorMessage(textResource.resolve(activity));
                }
            } else {
                field.validate();
            }
        }
    }

    public void addFields(List<RegisterField> registerFields) {
        for (RegisterField registerField : registerFields) {
            // The factory decides each field's type and behavior; views are appended in the same
            // order as the fields list.
            FormField field = FormFieldFactory.createField(getActivity(), registerField);
            fields.add(field);

            final View view = field.getView();
            fieldsLayout.addView(view);
        }
    }

    public void setListener(ComboListView listener) {
        this.listener = listener;
    }

    public void setCreateText(int resource) {
        createButton.setText(resource);
    }
}
