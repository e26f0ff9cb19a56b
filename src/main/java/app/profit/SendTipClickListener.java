/*
 * On click, reads the chat id, coin, amount, two-factor code and email code from the fragment and
 * sends the tip, keeping the returned response on the fragment.
 */
package app.profit;

import android.view.View;

import app.response.PrimediceApi;

/**
 * Sends the tip to the chat; the reply posts "tr", which reads the new balance from balanceData.
 */
public final class SendTipClickListener implements View.OnClickListener {
    public final TipFragment fragment;

    @Override
    public final void onClick(View view) {
        // Every input is sent as raw text with no check here. An empty two-factor field goes out
        // as an empty string, as the tests send it.
        fragment.balanceData = PrimediceApi.sendTip(fragment.chatId, fragment.selectedCurrency.toLowerCase(),
                fragment.tipAmountInput.getText().toString(), fragment.twoFactorInput.getText().toString(),
                fragment.emailCodeInput.getText().toString(), fragment.token);
    }

    public SendTipClickListener(final TipFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
