/*
 * Turns incoming push data messages into system notifications and stores refreshed push tokens.
 * For each data message, onMessageReceived resets the per-message fields and fills them from the
 * payload and its nested "response" JSON. It optionally downloads an image, then calls
 * sendNotification, which reads those same fields. sendNotification builds a notification whose
 * tap opens Home with the link extras. It posts the notification only when the user's notification
 * setting is on. Because the fields are shared between the two methods, they must be filled before
 * sendNotification runs.
 */
package com.dordavex.app.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.model.User;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * TYPE_GENERAL is compared against the payload's "link_type"; the other three values are only
     * ever set from the payload, never tested here.
     */
    public static final String  TYPE_POSITION_DAY = "positionofday", TYPE_ARTICLE = "article", TYPE_VIDEO = "video", TYPE_GENERAL = "0";

    /**
     * Each message starts from TYPE_GENERAL and empty link fields, so a key missing from its
     * payload doesn't keep the previous message's value.
     */
    private String channelId = "", title = "", message = "", link = "", link_type_id = "",
            link_title = "", notification_type = TYPE_GENERAL;
    /**
     * The notification id is used both as the system notification id and as the PendingIntent
     * request code.
     */
    private int notification_id;
    /**
     * This is the user-visible channel name, used only on Android O and later when the channel is
     * created.
     */
    public String CHANNEL_NAME = "NOTIFICATIONS";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map (notification-only messages) are ignored entirely by
        // this method.
        if (remoteMessage.getData().size() > 0) {
            AppLog.E(TAG, "onMessageReceived: " + remoteMessage.getData().toString());

            try {
                // A missing or non-numeric "notification_id" throws, and the catch falls back to a
                // random id.
                notification_id = Integer.parseInt(remoteMessage.getData().get("notification_id"));
            } catch (Exception e) {
                notification_id = getRandomNotificationId();
            }
            channelId = "chess_base_ch1";
            link = link_title = link_type_id = "";
            notification_type = TYPE_GENERAL;
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            String image = null;

            JSONObject jsonObject = null;
            try {
                // Any failure inside this block, such as a missing "response" or a missing key,
                // stops parsing at that point. For example, a payload without "link" leaves
                // link_title, link_type_id and notification_type at the reset values.
                jsonObject = new JSONObject(remoteMessage.getData().get("response"));
                if (jsonObject.has("notification_image"))
                    image = jsonObject.getString("notification_image");
                link = jsonObject.getString("link");
                link_title = jsonObject.getString("link_type_name");
                link_type_id = jsonObject.getString("link_type_id");

                // notification_type changes only when link_type is not TYPE_GENERAL.
                if (!jsonObject.getString("link_type").equalsIgnoreCase(TYPE_GENERAL)) {
                    notification_type = jsonObject.getString("link_type");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (image == null || image.trim().isEmpty()) {
                sendNotification(notification_id, null);
            } else {
                try {
                    // This blocks until Glide delivers a bitmap sized for 1024x320. Any load
                    // failure falls back to a text-only notification.
                    Bitmap bmp = Glide.with(MyFirebaseMessagingService.this).asBitmap().load(image).submit(1024, 320).get();
                    sendNotification(notification_id, bmp);
                } catch (Exception e) {
                    sendNotification(notification_id, null);
                }
            }
        }
    }

    private void sendNotification(int notificationId, Bitmap bmp) {

        // When the user has turned notifications off, the message is dropped without posting
        // anything.
        if (new User(this).isNotification()) {
            Intent intent = new Intent(this, Home.class);
            intent.putExtra("notification_type", notification_type);
            intent.putExtra("link", link);
            intent.putExtra("link_title", link_title);
            intent.putExtra("link_type_id", link_type_id);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing Home instance on the back stack instead
            // of stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            mBuilder.setVibrate(new long[]{});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mBuilder.setSmallIcon(R.drawable.ic_notification_white);
            else
                mBuilder.setSmallIcon(R.drawable.ic_notification_icon);

            // This setStyle call replaces the style set in the builder chain. With a bitmap, the
            // expanded view shows the picture; otherwise it shows the message as summary text.
            if (bmp == null)
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(message));
            else
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp).setSummaryText(message));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {

                // Channels exist only from Android O. Creating a channel whose id already exists
                // does not change its importance or settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // Posting with an id that is already showing replaces that notification rather
                // than adding another.
                notificationManager.notify(notificationId, mBuilder.build());
            }

        }
    }

    private int getRandomNotificationId() {
        Random random = new Random();
        // nextInt(9999) returns 0 to 9998, so the id falls in 1 to 9999.
        return random.nextInt(9999) + 1;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLog.E(TAG, "onNewToken()");
        User user = new User(this);
        // The token is only saved locally here; nothing is sent to a server in this method.
        user.setFCMToken(token);
    }
}
