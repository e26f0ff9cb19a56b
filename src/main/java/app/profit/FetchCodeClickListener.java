/*
 * On click, sends the email-code request with the fragment's chat id, the lower-cased coin and the
 * amount text as typed. selectedCurrency must already be set by the coin spinner's listener, or
 * toLowerCase throws.
 */
package app.profit;

import android.view.View;

import app.response.PrimediceApi;

/**
 * Asks for the email code that confirms the tip; its reply posts "emailcode".
 */
public final class FetchCodeClickListener implements View.OnClickListener {
    public final TipFragment fragment;

    @Override
    public final void onClick(View view) {
        PrimediceApi.sendTipEmailCode(fragment.chatId, fragment.selectedCurrency.toLowerCase(),
                fragment.tipAmountInput.getText().toString(), fragment.token);
    }

    public FetchCodeClickListener(final TipFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
