/*
 * Holds how the ad player should behave, as plain strings plus a sound-start setting, and each
 * field starts from a built-in default. load lays a parsed JSON behavior object over these values.
 * It replaces only the fields the JSON actually supplies, so the defaults survive for anything it
 * leaves out.
 */
package ad.settings;

import ad.settings.sound.SoundStart;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdBehavior;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonBehavior.JsonSoundStart;

public class AdBehaviorSettings {

    private String launch = "auto";
    private String videoStart = "threshold";
    /**
     * Defaults to unmuted sound with a zero countdown.
     */
    private SoundStart soundStart = new SoundStart("unmute", 0);
    private String videoPause = "threshold";
    private String soundMute = "threshold";
    private String playerClick = "fullscreen";
    private String endScreen = "endscreen";

	public String getEndScreen() {
		return endScreen;
	}

	public void setEndScreen(String endScreen) {
		this.endScreen = endScreen;
	}
    
    /**
     * A null argument leaves every setting unchanged; after that, a setting is only overwritten by
     * a non-null JSON value.
     */
    public void load(JsonAdBehavior jsonBehavior) {
    	
    	if (jsonBehavior == null) {
    		return;
    	}
    	
        if (jsonBehavior.mLaunch != null)
            setLaunch(jsonBehavior.mLaunch);

        if (jsonBehavior.mVideoStart != null)
            setVideoStart(jsonBehavior.mVideoStart);

        JsonSoundStart jsonSoundStart = jsonBehavior.mSoundStart;
        if (jsonSoundStart != null) {
            
        	if (jsonSoundStart.mType != null) {
        		// The existing SoundStart instance is changed in place, not replaced, so anyone
        		// already holding the result of getSoundStart sees the new values.
        		getSoundStart().type = jsonSoundStart.mType;
            }
        	
            // The countdown is a primitive with no null check, so it is copied whenever a
            // sound-start block is present, even when its type is absent.
            getSoundStart().countdown = jsonSoundStart.mCountdown;
        }

        if (jsonBehavior.mVideoPause != null)
            setVideoPause(jsonBehavior.mVideoPause);

        if (jsonBehavior.mSoundMute != null)
            setSoundMute(jsonBehavior.mSoundMute);

        if (jsonBehavior.mPlayerClick != null)
            setPlayerClick(jsonBehavior.mPlayerClick);

        // The JSON field mEnd feeds the endScreen setting.
        if (jsonBehavior.mEnd != null)
            setEndScreen(jsonBehavior.mEnd);
    }

    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public String getPlayerClick() {
        return playerClick;
    }

    public void setPlayerClick(String onPlayerClick) {
        this.playerClick = onPlayerClick;
    }

    public String getSoundMute() {
        return soundMute;
    }

    public void setSoundMute(String onSoundMute) {
        this.soundMute = onSoundMute;
    }

    public SoundStart getSoundStart() {
        return soundStart;
    }

    public void setVideoPause(String onVideoPause) {
        this.videoPause = onVideoPause;
    }

    public String getVideoPause() {
        return videoPause;
    }

    public void setVideoStart(String onVideoStart) {
        this.videoStart = onVideoStart;
    }

    public String getVideoStart() {
        return videoStart;
    }
}
