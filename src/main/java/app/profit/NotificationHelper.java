/*
 * Posts a single notification that carries the message text and opens MainActivity when tapped. It
 * first walks MainActivity's manifest parent chain, then builds an immutable PendingIntent. On API
 * 26 and later it creates or updates the channel. Finally it posts the notification under a fixed
 * tag and id.
 */
package app.profit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import com.gallavo.relandicebotpd.MainActivity;
import com.gallavo.relandicebotpd.R;

import java.util.ArrayList;

public final class NotificationHelper {
    public static void showNotification(Context context, String s) {
        context.getResources();

        // Intent that opens MainActivity when the notification is tapped
        Intent resultIntent = new Intent(context, MainActivity.class);
        // With SINGLE_TOP, a MainActivity already on top of the task gets the intent through
        // onNewIntent instead of a new instance starting.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Collect the parent activity chain declared in the manifest
        ArrayList<Intent> stackIntents = new ArrayList<>();
        ComponentName component = resultIntent.getComponent();
        if (component == null) {
            component = resultIntent.resolveActivity(context.getPackageManager());
        }
        if (component != null) {
            // Every parent is inserted at this same index, so each newly found ancestor goes ahead
            // of the one before it and the list ends up root first, with resultIntent appended
            // last.
            int insertAt = stackIntents.size();
            try {
                while (true) {
                    Intent parentIntent = NavUtils.getParentActivityIntent(context, component);
                    if (parentIntent == null) {
                        break;
                    }
                    stackIntents.add(insertAt, parentIntent);
                    component = parentIntent.getComponent();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                // If the package manager cannot find a component, the error is rethrown as
                // IllegalArgumentException, and the call ends before anything is posted.
                throw new IllegalArgumentException(e);
            }
        }
        stackIntents.add(resultIntent);

        // The request code is the clock in milliseconds cast to int, which keeps the low 32 bits
        // and may be negative. Mutability must be stated for apps targeting Android 12 and later.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        context.getResources();

        // NotificationChannel exists only from API 26. The channel id here must match the id given
        // to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "SamplebotNotifPD";
            CharSequence channelName = "Samplebot bot Primedice";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(s);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context, "SamplebotNotifPD");

        builder1.setDefaults(Notification.DEFAULT_ALL); // sound, vibrate and lights at default
        builder1.setSmallIcon(R.drawable.ic_stat_notif);
        builder1.setContentTitle("Samplebot bot Primedice");
        builder1.setContentText(s);
        builder1.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder1.setTicker("Samplebot bot Primedice");
        builder1.setNumber(1);
        builder1.setContentIntent(resultPendingIntent);
        builder1.setAutoCancel(true);
        Notification notification = builder1.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the tag and the id 0 are fixed, each call replaces the previous notification
        // instead of adding another.
        notificationManager.notify("SamplebotMessagePD", 0, notification);
    }
}
