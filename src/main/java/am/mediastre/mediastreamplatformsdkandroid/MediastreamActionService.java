/*
 * Passes notification button presses on to the app: onReceive takes the broadcast's action string
 * and gives it to the static onActionListener. The player has to set that listener first, because
 * a press that arrives while it is null is ignored.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the presses of the notification's Previous, Play and Next buttons and hands the action
 * (MediastreamNotificationManager.ACTION_PREVIOUS, ACTION_PLAY or ACTION_NEXT) on to the app.
 */
public class MediastreamActionService extends BroadcastReceiver {

    /**
     * Gets the raw action string the broadcast was sent with, one call per press.
     */
    public interface OnActionListener {
        void onAction(String action);
    }

    /**
     * Set by the app's player. While it is null, presses are dropped.
     */
    public static OnActionListener onActionListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onActionListener != null) {
            onActionListener.onAction(intent.getAction());
        }
    }
}
