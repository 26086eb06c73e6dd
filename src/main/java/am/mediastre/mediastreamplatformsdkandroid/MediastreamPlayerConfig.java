/*
 * Holds the options for one player session as public fields with defaults, set directly by
 * callers. Nested enums turn choices into the strings they render through toString: the
 * environment's base address, the stream format token, the player type and the content type. Ad
 * custom attributes are gathered with addAdCustomAttribute and turned into a query string by
 * getAdQueryString. DrmData pairs a licence URL with request headers, and the trailing fields
 * carry notification text, colour and images.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediastreamPlayerConfig {
    /**
     * toString returns the base address for the selected environment, PRODUCTION by default.
     */
    public enum Environment{
        DEV{
            public String toString(){
                return "https://develop.streamhost.example";
            }
        },
        PRODUCTION{
            public String toString(){
                return "https://streamhost.example";
            }
        }
    }

    /**
     * toString gives the format token. DEFAULT yields hls, and MP4 and M4A both yield mp4.
     */
    public enum AudioVideoFormat{
        DASH{
            public String toString(){
                return "mpd";
            }
        },
        MP4{
            public String toString(){
                return "mp4";
            }
        },
        M4A{
            public String toString(){
                return "mp4";
            }
        },
        MP3{
            public String toString(){
                return "mp3";
            }
        },
        DEFAULT {
            public String toString(){
            return "hls";
        }
            },
    }

    /**
     * DEFAULT renders as video, the same string as VIDEO.
     */
    public enum PlayerType{
        AUDIO{
            public String toString(){
                return "audio";
            }
        },
        VIDEO{
            public String toString(){
                return "video";
            }
        },
        DEFAULT {
            public String toString(){
            return "video";
        }};
    }

    /**
     * VOD renders as video, while LIVE and EPISODE have their own strings.
     */
    public enum VideoTypes{
        LIVE{
            public String toString(){
                return "live-stream";
            }
        },
        VOD{
            public String toString(){
                return "video";
            }
        },
        EPISODE{
            public String toString(){
                return "episode";
            }
        };
    }

    /**
     * One key/value pair that getAdQueryString emits as a custom.key=value parameter.
     */
    private class AdCustomAtributte{
        public String key,value;

        public AdCustomAtributte(String key, String value){
            this.key = key;
            this.value = value;
        }
    }
    /**
     * Pairs a DRM licence URL with headers to send alongside it.
     */
    public static class DrmData{
        public String drmUrl;
        Map<String, String> drmHeaders = new HashMap<>();

        public DrmData(String drmUrl, Map<String, String> drmHeaders) {
            this.drmUrl = drmUrl;
            // Replaces the empty default map with the caller's map, which may be null.
            this.drmHeaders = drmHeaders;
        }
    }


    /**
     * Always starts with the mobile flag and appends pairs in insertion order, as given, with no
     * encoding. For example, key genre and value rock give ?mobile=true&custom.genre=rock.
     */
    public String getAdQueryString(){
        String adQueryString = "?mobile=true";

        // The list is a public field that callers can set to null. In that case only the mobile
        // flag is returned.
        if(adCustomAtributtes != null){
            for(AdCustomAtributte adCustomAtributte : adCustomAtributtes){
                adQueryString += "&".concat("custom."+adCustomAtributte.key);
                adQueryString += "=".concat(adCustomAtributte.value);
            }
        }

        return adQueryString;
    }
    /**
     * Duplicate keys are not merged, so adding one twice emits the parameter twice. Unlike
     * getAdQueryString, this assumes the list is not null.
     */
    public void addAdCustomAttribute(String key, String value){
        adCustomAtributtes.add(new AdCustomAtributte(key, value));
    }


    public String id;
    public String customerID;
    public String accessToken;
    public String accountID;

    public VideoTypes type = VideoTypes.VOD;
    /**
     * Defaults to 0.
     */
    public int windowDvr = 0;
    public String dvrStart;
    public String dvrEnd;
    public String referer;
    public Environment environment = Environment.PRODUCTION;
    public Boolean autoplay = true;
    public Boolean mute = false;
    public Float volume;
    public PlayerType playerType = PlayerType.DEFAULT;
    public AudioVideoFormat videoFormat = AudioVideoFormat.DEFAULT;
    public boolean subtitles = false;
    public boolean loop;
    public boolean debug = false;
    public boolean showDismissButton = false;
    public boolean initPlayerOnFullScreenMode = false;
    public String maxProfile;
    public boolean castAvailable = true;
    public String analyticsCustom;
    public ArrayList<AdCustomAtributte> adCustomAtributtes = new ArrayList<>();
    public String appName, appVersion, distributorId;
    public AudioVideoFormat playlistVideoFormat;
    public boolean loadNextAutomatically = false;
    public String adURL;
    public boolean trackEnable = true;
    /**
     * Defaults to 0.
     */
    public int startAt = 0;
    public DrmData drmData;
    public boolean nextPrevAutomatically = false;
    public boolean denyAdaptativeMode = false;
    public String protocol = "https";
    public boolean showControls = true;

    /**
     * Starts false.
     */
    public boolean needReload = false;

    // Youbora extra params
    public String[] youboraExtraParams = new String[20];


    /**
     * Defaults to false.
     */
    public boolean dvr = false;
    public String src;

    public boolean isDebug = false;

    public boolean automaticallyReconect = true;

    /**
     * Notification Parameters
     */
    public String NotificationImageUrl = "https://cdn.streamhost.example/img/default-audio.jpg";
    /**
     * Holds a drawable resource id, not a URL string.
     */
    public int NotificationIconUrl = R.drawable.exo_notification_small_icon;
    /**
     * Defaults to black.
     */
    public int NotificationColor = Color.BLACK;
    public String NotificationSongName = "";
    public String NotificationAlbumName = "";
    public String NotificationDescription = "";
}
