/*
 * Dismisses the dialog on any button press, whichever button index arrives in which.
 */
package app.profit;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
