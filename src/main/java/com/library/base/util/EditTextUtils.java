/*
 * Wires small behaviors onto an EditText through listeners: a clear button that follows the text,
 * and a switch that toggles password masking.
 */
package com.library.base.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Helpers for input fields: a clear button and a password show/hide switch.
 */
public class EditTextUtils {

    /** The button shows only while the field has text, and empties it. */
    public static void bindClearButton(EditText editText, View clearButton) {
        // Set now because the watcher only reacts to later changes.
        clearButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        // setText("") fires the watcher, which then hides the button.
        clearButton.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Shows or hides the password; the switch is selected while it shows. */
    public static void togglePasswordVisibility(EditText editText, View switchView) {
        // The switch flips first and the input type follows its new state: going from unselected
        // to selected shows the text.
        switchView.setSelected(!switchView.isSelected());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (switchView.isSelected()
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end after the type change.
        editText.setSelection(editText.length());
    }
}
