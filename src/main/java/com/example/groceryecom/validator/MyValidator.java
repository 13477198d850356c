package com.example.groceryecom.validator;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks the text of a form field. Callers show their own error when a check fails. The text is
 * trimmed first, as the callers trim it before sending it.
 */
public class MyValidator {

    public static boolean isValidField(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }

    public static boolean isValidEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    /** A mobile number has 10 digits. */
    public static boolean isValidMobile(EditText editText) {
        return editText.getText().toString().trim().matches("[0-9]{10}");
    }

    public static boolean isValidPassword(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }

    /** A PIN code has 6 digits. */
    public static boolean isValidPincode(EditText editText) {
        return editText.getText().toString().trim().matches("[0-9]{6}");
    }
}
