/*
 * Receives an alarm broadcast and posts a notification whose title and text come from the intent's
 * extras. Tapping it opens the launch activity of the package named in the "package" extra and
 * then dismisses it. Once the "count" time in milliseconds is reached, the alarm behind the
 * broadcast is also cancelled.
 */
package com.alvetor.andnotify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvetor.RacingFever.R;

public class ShowNotification extends BroadcastReceiver {
    /**
     * Never changed, so every post uses id 0 and replaces this app's previously shown
     * notification.
     */
    private int mId = 0;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.app_banner)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setSound(alarmSound)
                .setOngoing(false);

        PackageManager packageManager = ctx.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(intent.getStringExtra("package"));
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        mBuilder.setContentIntent(contentIntent).setAutoCancel(true);
        // Without a "count" extra this is 0, which is always at or before now, so the alarm gets
        // cancelled.
        long count = intent.getLongExtra("count", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // Once the scheduled time has passed, cancel the alarm that delivered this broadcast
        if (count <= currentTimeMillis) {
            Log.d("count2", "ok");
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 and an equal intent (extras aren't compared) yield a PendingIntent
            // that matches the alarm's, which cancel needs.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(mId, mBuilder.build());
    }

}
