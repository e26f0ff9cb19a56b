/*
 * Normalises the tip amount field as the user types, rewriting it from inside onTextChanged
 * through the fragment given at construction. The other two callbacks do nothing.
 */
package app.profit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the tip amount as the other amount fields keep theirs: a leading dot becomes "0." and at
 * most 8 digits follow the dot.
 */
public final class AmountWatcher implements TextWatcher {
    public final TipFragment fragment;

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        EditText amountInput = fragment.tipAmountInput;
        String text = charSequence.toString().replace(" ", "");
        // Spaces are dropped only for these checks. A dot at index 0 replaces the whole text, so
        // ".5" becomes "0." with the cursor after the dot.
        if (text.indexOf(".") == 0) {
            amountInput.setText("0.");
            amountInput.setSelection(2);
        } else if (text.indexOf(".") >= 0 && text.length() - text.indexOf(".") > 9) {
            // Length minus the dot's index counts the dot plus the digits after it. "1.123456789"
            // gives 11 - 1 = 10, which is over 9, so the last character is cut and 8 digits
            // remain; setText calls this watcher again with the shorter text.
            amountInput.setText(text.substring(0, text.length() - 1));
            amountInput.setSelection(amountInput.getText().length());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    public AmountWatcher(final TipFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
