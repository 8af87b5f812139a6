package com.syrozo.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.syrozo.Account;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

/**
 * System notifications of the app.
 */
public class NotificationCenter {

    private static final String MESSAGE_CHANNEL_ID = "message";

    private static NotificationCenter sInstance;

    private final Context mContext;

    private NotificationCenter(Context context) {
        mContext = context;
    }

    public static synchronized void init(Context context) {
        sInstance = new NotificationCenter(context.getApplicationContext());
    }

    public static synchronized NotificationCenter getInstance() {
        return sInstance;
    }

    /**
     * Shows (or updates) the account's unread-messages notification with its count; sound
     * plays the default notification sound. onClick is what a tap means: it opens the messages
     * page, MainActivity.getShowMessagesFragmentIntent(). The notification carries that intent
     * as its content intent itself, because Android 12 and later do not let an app start an
     * activity from code run after a notification tap.
     */
    public void notifyReceiveMessage(Account account, long count, boolean sound,
            PendingIntentUtil.NotificationRunnable onClick) {
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                MainActivity.getShowMessagesFragmentIntent(), flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(MESSAGE_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL_ID,
                        "消息", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // From Android 8 the channel decides the sound.
            builder = new Notification.Builder(mContext, MESSAGE_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
            if (sound) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("您有" + count + "条未读消息")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(account.getUid(), builder.build());
    }
}
