/*
 * Runs MediastreamNotificationManager under Robolectric with a wrapped config and checks four
 * things. createNotification builds without posting and closes the cover image it reads.
 * createNotificationAndShow replaces a single notification on the library's channel. An unreadable
 * image falls back to default artwork. Previous and Next respond only when the app has those
 * items, and each press reaches MediastreamActionService's listener in button order.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediastreamNotificationManagerTest {
    /**
     * The icon resource passed to every createNotification and createNotificationAndShow call as
     * the third argument.
     */
    private static final int PLAY = android.R.drawable.ic_media_pause;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so every test starts from an empty config.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final MediastreamPlayerConfig config = new MediastreamPlayerConfig();
    private final MediastreamMiniPlayerConfig miniPlayerConfig = new MediastreamMiniPlayerConfig(config);

    /** Points the config's image URL at a red 10 x 10 PNG. */
    private File useImage() throws Exception {
        // A 10 x 10 image, so a width of 10 on the large icon shows that the cover was decoded
        // rather than replaced by the default.
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = folder.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI, so the manager loads the cover from local disk.
        config.NotificationImageUrl = file.toURI().toString();
        return file;
    }

    /** Whether this process still holds the file open, by its descriptors in /proc (Linux). */
    private static boolean isOpen(File file) throws IOException {
        // Every entry in /proc/self/fd is a link to a file this process has open. Canonical paths
        // resolve the link, so it compares equal to the file it points at.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            if (descriptor.getCanonicalPath().equals(file.getCanonicalPath())) return true;
        }
        return false;
    }

    private Bitmap largeIcon(Notification notification) {
        // Assumes the large icon is a bitmap icon, which loads as a BitmapDrawable.
        return ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
    }

    @Test
    public void createNotificationShowsTheConfigsContentWithoutPostingIt() throws Exception {
        File image = useImage();
        config.NotificationSongName = "Song";
        config.NotificationDescription = "Artist";
        config.NotificationColor = Color.DKGRAY;
        config.NotificationIconUrl = R.drawable.default_audio_01;

        Notification notification = MediastreamNotificationManager.createNotification(context, miniPlayerConfig, PLAY);

        assertEquals("Song", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Artist", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Color.DKGRAY, notification.color);
        assertEquals(R.drawable.default_audio_01, notification.getSmallIcon().getResId());
        assertEquals(10, largeIcon(notification).getWidth());
        // Checks that the stream opened to read the cover was closed afterward.
        assertFalse(isOpen(image));
        // Building alone must post nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void createNotificationAndShowReplacesOneNotificationOnTheLibrarysChannel() throws Exception {
        useImage();
        MediastreamNotificationManager.createNotificationAndShow(context, miniPlayerConfig, PLAY);
        // The second call posts under the same id, so it replaces the first notification and the
        // count stays at 1.
        MediastreamNotificationManager.createNotificationAndShow(context, miniPlayerConfig, PLAY);

        ShadowNotificationManager shadow = shadowOf(manager);
        assertEquals(1, shadow.size());
        // Looks up the notification posted with id 1 and no tag.
        Notification notification = shadow.getNotification(1);
        assertEquals(MediastreamNotificationManager.CHANNEL_ID, notification.getChannelId());
        assertEquals(MediastreamNotificationManager.CHANNEL_NAME,
                manager.getNotificationChannel(MediastreamNotificationManager.CHANNEL_ID).getName());
        assertEquals(10, largeIcon(notification).getWidth());
    }

    @Test
    public void anUnreadableImageGivesTheDefaultArtwork() {
        // The file is never created, so loading the image fails.
        config.NotificationImageUrl = new File(folder.getRoot(), "missing.png").toURI().toString();
        MediastreamNotificationManager.createNotificationAndShow(context, miniPlayerConfig, PLAY);

        Bitmap artwork = largeIcon(shadowOf(manager).getNotification(1));
        // The pixel the default artwork is expected to have at (0, 0).
        assertEquals(Color.rgb(40, 90, 200), artwork.getPixel(0, 0));
    }

    @Test
    public void previousAndNextAreLiveOnlyWhenTheAppHasThemAndPressesReachTheApp() throws Exception {
        useImage();
        // The actions are Previous, Play and Next, at indices 0, 1 and 2.
        Notification.Action[] actions = MediastreamNotificationManager.createNotification(context, miniPlayerConfig, PLAY).actions;
        assertEquals(R.drawable.ic_previous_notification_gray, actions[0].getIcon().getResId());
        // With no intent, pressing the gray button sends nothing.
        assertNull(actions[0].actionIntent);
        assertEquals(R.drawable.ic_next_notification_gray, actions[2].getIcon().getResId());
        assertNull(actions[2].actionIntent);

        List<String> heard = new ArrayList<>();
        // Static, so the receiver forwards every press it gets into this list.
        MediastreamActionService.onActionListener = heard::add;
        miniPlayerConfig.setHasPrevious(true);
        miniPlayerConfig.setHasNext(true);
        actions = MediastreamNotificationManager.createNotification(context, miniPlayerConfig, PLAY).actions;
        assertEquals(R.drawable.ic_previous_notification, actions[0].getIcon().getResId());
        assertEquals(R.drawable.ic_next_notification, actions[2].getIcon().getResId());
        // Presses Previous, Play and Next in turn.
        for (Notification.Action action : actions) {
            // Android 12 refuses a PendingIntent without a mutability flag.
            assertTrue(shadowOf(action.actionIntent).isImmutable());
            action.actionIntent.send();
            // Running the main looper until it is idle delivers each broadcast before the next
            // send, so the list order matches the press order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One action string for each press, in the order of the buttons.
        assertEquals(Arrays.asList(MediastreamNotificationManager.ACTION_PREVIOUS,
                MediastreamNotificationManager.ACTION_PLAY, MediastreamNotificationManager.ACTION_NEXT), heard);
    }
}
