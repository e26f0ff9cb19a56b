/*
 * Reacts to a pick in the tip dialog's coin spinner. It stores the item's text on the fragment,
 * refreshes the balance and keeps the tip-minimum response object on the fragment; clearing the
 * selection does nothing.
 */
package app.profit;

import android.view.View;
import android.widget.AdapterView;

import app.response.PrimediceApi;

/**
 * Takes the coin picked in the tip dialog, shows its balance and asks for its tip minimum.
 */
public final class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {
    public final TipFragment fragment;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item's toString is stored as shown. It is lower-cased only when passed to the API
        // below.
        fragment.selectedCurrency = parent.getItemAtPosition(position).toString();
        fragment.refreshBalance();
        // The reply posts "tmin", which reads the minimum from tipMinResponse.
        fragment.tipMinResponse = PrimediceApi.getTipMin(fragment.selectedCurrency.toLowerCase(), fragment.token);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    public CurrencySelectedListener(final TipFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
