/*
 * Holds a context and a message and shows the message as a long toast when run. Toast needs a
 * thread with a looper, which the main looper provides.
 */
package tasks;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast; posted to the main looper by the betting service.
 */
public final class MessageRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final int id;

    public MessageRunnable(Context context, String message, int id) {
        this.context = context;
        this.message = message;
        this.id = id;
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
