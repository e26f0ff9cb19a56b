package app.profit;

import android.view.View;
import android.widget.Toast;

import com.gallavo.relandicebotpd.R;
import com.gallavo.relandicebotpd.WalletTabFragment;

/**
 * Shows a short toast with the luck string. It uses fragment.getContext() as the context and the fragment's
 * own resources.
 */
public final class LuckToastListener implements View.OnClickListener {
    public final WalletTabFragment fragment;

    @Override
    public final void onClick(View view) {
        Toast.makeText(fragment.getContext(), fragment.resources.getText(R.string.luck), Toast.LENGTH_SHORT).show();
    }

    public LuckToastListener(final WalletTabFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
