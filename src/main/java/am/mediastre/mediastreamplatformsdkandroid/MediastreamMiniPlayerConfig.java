/*
 * Wraps a MediastreamPlayerConfig for the notification builder. The getters read the wrapped
 * config's Notification fields on every call, so a field changed after wrapping shows up in the
 * next notification built. The previous and next flags are kept only here and are set by the app.
 */
package am.mediastre.mediastreamplatformsdkandroid;

/**
 * What the player notification shows: the Notification Parameters of a MediastreamPlayerConfig,
 * and whether the app has a previous or a next item (false until it says so).
 */
public class MediastreamMiniPlayerConfig {
    /**
     * The constructor keeps the reference it is given. The tests rely on this when they change the
     * same config object after wrapping it.
     */
    private final MediastreamPlayerConfig config;
    private boolean hasPrevious = false;
    private boolean hasNext = false;

    public MediastreamMiniPlayerConfig(MediastreamPlayerConfig config){
        this.config = config;
    }

    public String getImageUrl(){
        return config.NotificationImageUrl;
    }

    /**
     * A drawable resource id, as NotificationIconUrl holds.
     */
    public int getImageIconUrl(){
        return config.NotificationIconUrl;
    }

    public int getColor(){
        return config.NotificationColor;
    }

    public String getSongName(){
        return config.NotificationSongName;
    }

    public String getDescription(){
        return config.NotificationDescription;
    }

    /**
     * Read whenever a notification is built. While it is false, the Previous button is gray and
     * does nothing when pressed.
     */
    public boolean getHasPrevious(){
        return hasPrevious;
    }

    public void setHasPrevious(boolean hasPrevious){
        this.hasPrevious = hasPrevious;
    }

    public boolean getHasNext(){
        return hasNext;
    }

    public void setHasNext(boolean hasNext){
        this.hasNext = hasNext;
    }
}
