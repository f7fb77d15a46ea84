/*
 * Posts a local notification when a scheduled broadcast arrives, built from the intent's title,
 * msg, icon and push_id extras, unless the game activity is in the foreground. Tapping the
 * notification opens the activity class named by the class_name extra.
 */
package com.bz.bige;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class bzAlarmReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        // Missing int extras default to -1, so an absent push_id posts under id -1.
        int pushId = intent.getIntExtra("push_id",-1);
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        int noti_icon = intent.getIntExtra("noti_icon",-1);
        int app_icon = intent.getIntExtra("app_icon",-1);

        String class_name = intent.getStringExtra("class_name");

        Class mainClass = null;
        try
        {
            mainClass = Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // An unknown class_name stops here; a running activity also suppresses the notification,
        // since the game is already open.
        if(mainClass == null){
            Log.e("localpush","bzAlarmReceiver mainClass = null");
            return;
        }else if (BigeMain.bigeMain!=null){
            if(BigeMain.bigeMain.isRunning){
                return;
            }
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent2 = new Intent(context, mainClass);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // posted here.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        // From API 26 a notification needs a channel, and it shows only if channel_local_notice
        // has been created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notification = new Notification.Builder(context)
                    .setChannelId("channel_local_notice")
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),app_icon))
                    .setContentIntent(pending)
                    .setSmallIcon(noti_icon)
                    .setColor(0xff134278)
                    .setAutoCancel(true)
                    .build();
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), app_icon))
                    .setContentIntent(pending)
                    .setSmallIcon(noti_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg);
            // The accent color is only applied on API 21 and above; older builds also get
            // auto-cancel and default sound and vibration through flags.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(0xff134278);
            }
            notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        // A later alarm with the same push_id replaces the earlier notification.
        notificationManager.notify(pushId, notification);
    }
}
