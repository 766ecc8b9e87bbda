/*
 * Robolectric tests that schedule a repeating alarm whose broadcast carries title, content,
 * package and count extras for ShowNotification, then deliver it on the main looper. They then
 * check the posted notification and whether the alarm is still scheduled.
 */
package com.alvetor.andnotify;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import com.alvetor.RacingFever.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowResolveInfo;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = ctx.getSystemService(AlarmManager.class);

    private void fire(long count) throws Exception {
        // Registers a launcher activity for package "game" so that a launcher intent for that
        // package can resolve.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("game"),
                ShadowResolveInfo.newResolveInfo("Game", "game", "game.Main"));
        Intent intent = new Intent(ctx, ShowNotification.class).putExtra("title", "Race")
                .putExtra("content", "Go").putExtra("package", "game").putExtra("count", count);
        alarms.setRepeating(AlarmManager.RTC, 0, 60000,
                PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Sending the scheduled alarm's pending intent only queues the broadcast, and idling the
        // main looper delivers it before the assertions run.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsNotificationThatOpensPackage() throws Exception {
        fire(0);
        Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Race", n.extras.get(EXTRA_TITLE));
        assertEquals("Go", n.extras.get(EXTRA_TEXT));
        assertEquals(R.drawable.app_banner, n.icon);
        assertEquals("game", shadowOf(n.contentIntent).getSavedIntent().getPackage());
        // The content pending intent is expected to carry no flags.
        assertEquals(0, shadowOf(n.contentIntent).getFlags());
    }

    @Test
    public void cancelsAlarmOnceCountHasPassed() throws Exception {
        // With count Long.MAX_VALUE the repeating alarm stays in place, while a firing with count
        // 1 leaves no alarm scheduled.
        fire(Long.MAX_VALUE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        fire(1);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
