/*
 * Posts a notification when its broadcast arrives. A tap on it leads back to the intent that
 * started the running HomeActivity, or to a fresh LoadingActivity if HomeActivity.getInstance()
 * returns null. The text is one of two messages picked at random, with the default notification
 * sound. All existing notifications are cleared first, and the new one always uses id 0.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Random;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.LoadingActivity;

public class AlarmReceiver extends BroadcastReceiver {

    public PendingIntent getDefalutIntent(int flags,Context context){
        return PendingIntent.getActivity(context, 1, new Intent(), flags);
    }

    /**
     * Character.toChars gives two chars, a surrogate pair, for code points above 0xFFFF and one
     * char otherwise, so each call can add one or two chars.
     */
    private String getEmojiStringByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent1;

        // Reusing the live activity's own intent makes the tap return to that activity instead of
        // going through LoadingActivity again.
        if (HomeActivity.getInstance() != null){

            intent1 = HomeActivity.getInstance().getIntent();

            Log.v("----", "exist mainActivity");
        }else {

            intent1 = new Intent(context, LoadingActivity.class);
            // With SINGLE_TOP, a LoadingActivity already at the top of its task is not created a
            // second time.
            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Log.v("----", "not exist mainActivity");
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
        // exists keeps its identity but takes this intent's extras.
        PendingIntent pendingIntentTo = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String[] msgArr = {"Find inner peace with our new designs." + getEmojiStringByUnicode(0x2764) + getEmojiStringByUnicode(0x1f338) + getEmojiStringByUnicode(0x1f340),
                "Let your imagination fly! New free designs." + getEmojiStringByUnicode(0x1f338) + getEmojiStringByUnicode(0x1f31f) + getEmojiStringByUnicode(0x1f389),
        };

        // With two messages, nextInt(2) returns 0 or 1, so it is always a valid index into msgArr.
        int randNum = new Random().nextInt(msgArr.length);

        mBuilder.setSound(soundUri);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(msgArr[randNum]);
        mBuilder.setTicker("New Message Alert!");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher1);
        mBuilder.setContentIntent(pendingIntentTo);

        Notification notification = mBuilder.build();
        // Plain assignment replaces every flag build() set with FLAG_AUTO_CANCEL alone, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll(); // clear all notifications before creating a new one
        // Because the id is fixed, a later alarm replaces this notification instead of stacking
        // beside it.
        manager.notify(0, notification);
    }
}
