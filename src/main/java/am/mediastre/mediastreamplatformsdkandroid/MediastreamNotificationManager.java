/*
 * Builds the player's media-style notification and can post it. It has Previous, Play and Next
 * buttons that send broadcasts to MediastreamActionService. createNotification and
 * createNotificationAndShow first store the caller's context in mainContext. They then download
 * the large icon with GetImageFromUrl, falling back to the bundled default artwork, and hand the
 * bitmap to getNotification, which builds the notification and keeps it in the static notification
 * field. Because getNotification's builder and the download's fallback both read mainContext, one
 * of the two create methods must run first.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import androidx.media.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class MediastreamNotificationManager {

    public static final String CHANNEL_ID = "MediastreamPlayerChannel-0";
    public static final String CHANNEL_NAME = "MediastreamPlayerChannel";
    public static final String ACTION_PLAY = "actionplay";
    public static final String ACTION_NEXT = "actionnext";
    public static final String ACTION_PREVIOUS = "actionprevious";
    /**
     * Holds the last notification getNotification built. Below Android O it is not rebuilt, so the
     * previous value, or null, is returned.
     */
    public static Notification notification;
    /**
     * Shared by every GetImageFromUrl task. Each doInBackground resets it to null before
     * downloading, so overlapping downloads write into the same field.
     */
    private static Bitmap bitmap;
    private ImageView image;
    /**
     * Set by both create methods before the download starts. The background fallback and the
     * builder in getNotification read it instead of their own context argument.
     */
    private static Context mainContext;

    /**
     * playButton is a drawable resource id for the middle action, so the caller chooses the play
     * or pause icon. Returns null below Android O without building anything.
     */
    public static Notification createNotification(Context context, MediastreamMiniPlayerConfig mediastreamMiniPlayerConfig, final int playButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Get ImageUrl from mediastreamMiniplayerConfig and invoke getNotification method
            mainContext = context;
            Bitmap bitmapIcon;
            try {
                // get() blocks the calling thread until the download finishes. An exception thrown
                // inside doInBackground reaches this point as an ExecutionException.
                bitmapIcon = new GetImageFromUrl().execute(mediastreamMiniPlayerConfig.getImageUrl()).get();
                return getNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton);

            } catch (ExecutionException e) {
                e.printStackTrace();
                // Download failed, so the bundled default artwork becomes the large icon and a
                // notification is still returned.
                bitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_audio_01);
                return getNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton);
            } catch (InterruptedException e) {
                bitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_audio_01);
                return getNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton);
            }
        }
        return null;
    }
    /**
     * Same download-and-fallback path as createNotification, but it posts the result instead of
     * returning it, and does nothing below Android O.
     */
    public static void createNotificationAndShow(Context context, MediastreamMiniPlayerConfig mediastreamMiniPlayerConfig, final int playButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Get ImageUrl from mediastreamMiniplayerConfig and invoke showNotification method
            mainContext = context;
            Bitmap bitmapIcon;
            try {
                bitmapIcon = new GetImageFromUrl().execute(mediastreamMiniPlayerConfig.getImageUrl()).get();
                showNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton);

            } catch (ExecutionException e) {
                e.printStackTrace();
                bitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_audio_01);
                showNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton);
            } catch (InterruptedException e) {
                bitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_audio_01);
                showNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton);
            }
        }
    }

    public static void showNotification(Context context, MediastreamMiniPlayerConfig mediastreamMiniPlayerConfig, Bitmap bitmapIcon, int playButton) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each repost replaces the current player notification rather than
        // adding a second one, which is how the play/pause icon gets updated.
        notificationManager.notify(1, getNotification(context, mediastreamMiniPlayerConfig, bitmapIcon, playButton));
    }

    /**
     * Builds the builder with mainContext rather than the context argument, so one of the create
     * methods must have stored a context first.
     */
    public static Notification getNotification(Context context, MediastreamMiniPlayerConfig mediastreamMiniPlayerConfig, Bitmap bitmapIcon, int playButton) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent previousPendingIntent = null;
        int drw_previous = R.drawable.ic_previous_notification_gray;
        // Without a previous item the button keeps its gray icon and is given a null intent. Next
        // works the same way.
        if(mediastreamMiniPlayerConfig.getHasPrevious()) {
            Intent intentPrevious = new Intent(context, MediastreamActionService.class).setAction(ACTION_PREVIOUS);
            // All three PendingIntents use request code 0 but remain distinct because their intent
            // actions differ. FLAG_IMMUTABLE supplies the mutability flag that newer Android
            // versions require.
            previousPendingIntent = PendingIntent.getBroadcast(context, 0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            drw_previous = R.drawable.ic_previous_notification;
        }

        Intent intentPlay = new Intent(context, MediastreamActionService.class).setAction(ACTION_PLAY);
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent nextPendingIntent = null;
        int drw_next = R.drawable.ic_next_notification_gray;
        if(mediastreamMiniPlayerConfig.getHasNext()) {
            Intent intentNext = new Intent(context, MediastreamActionService.class).setAction(ACTION_NEXT);
            nextPendingIntent = PendingIntent.getBroadcast(context, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            drw_next = R.drawable.ic_next_notification;
        }

        // Below Android O nothing is rebuilt, and the method returns whatever notification was
        // stored earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android drops a notification posted to a channel that does not exist. Low importance:
            // the player's notification makes no sound.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            // The actions are added in the order previous, play, next, so compact-view indexes 0,
            // 1 and 2 show all three buttons. setOnlyAlertOnce keeps reposts for play/pause
            // changes from alerting again.
            notification = new androidx.core.app.NotificationCompat.Builder(mainContext, CHANNEL_ID)
                    .setSmallIcon(mediastreamMiniPlayerConfig.getImageIconUrl())
                    .setContentTitle(mediastreamMiniPlayerConfig.getSongName())
                    .setContentText(mediastreamMiniPlayerConfig.getDescription())
                    .setColor(mediastreamMiniPlayerConfig.getColor())
                    .setColorized(true)
                    .setLargeIcon(bitmapIcon)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(false)
                    .addAction(drw_previous, "Previous", previousPendingIntent)
                    .addAction(playButton, "Play", pendingIntentPlay)
                    .addAction(drw_next, "Next", nextPendingIntent)
                    .setStyle(new NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2))
                    .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                    .build();
        }
        return notification;
    }

    /**
     * Downloads a bitmap on a background thread. The result is read synchronously through get() by
     * the create methods.
     */
    public static class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... url) {
            // Only the first argument is used; any extra URLs are ignored.
            String stringUrl = url[0];
            bitmap = null;
            InputStream inputStream;
            try {
                inputStream = new URL(stringUrl).openStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is returned without the default-artwork fallback.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException, including a malformed URL, falls back to the bundled artwork.
                // This needs mainContext, which the create methods set before executing the task.
                bitmap = BitmapFactory.decodeResource(mainContext.getResources(),
                        R.drawable.default_audio_01);
            }
            return bitmap;
        }
    }
}
