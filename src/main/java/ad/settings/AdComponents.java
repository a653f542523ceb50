/*
 * Holds the settings for the on-screen parts of an ad player, each created with defaults in the
 * constructor. load applies a parsed JSON components object on top of these. Most parts are
 * replaced wholesale when the JSON has them, while credits and the end screen are merged field by
 * field into the existing objects. The close button's countdown also depends on a separately
 * passed countdown value.
 */
package ad.settings;

import android.text.TextUtils;

import tv.melsadex.adserver.adData.setting.components.BrandLogo;
import tv.melsadex.adserver.adData.setting.components.CallToActionButton;
import tv.melsadex.adserver.adData.setting.components.CloseButton;
import tv.melsadex.adserver.adData.setting.components.Credits;
import tv.melsadex.adserver.adData.setting.components.EndScreen;
import tv.melsadex.adserver.adData.setting.components.Label;
import tv.melsadex.adserver.adData.setting.components.ProgressBarMelsadex;
import tv.melsadex.adserver.adData.setting.components.SoundButton;
import tv.melsadex.adserver.adData.setting.components.TimerMelsadex;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdComponents;

public class AdComponents {
	
	private CallToActionButton callToAction;
    private CloseButton closeButton;
    private SoundButton soundButton;
    private TimerMelsadex timer;
    private ProgressBarMelsadex progressBar;
    private Credits credits;
    private Label label;
    private EndScreen endScreen;
    private BrandLogo brandLogo;
    /**
     * Set on the credits object each time credits are merged.
     */
    private String placementFormat;

    public AdComponents(String placementFormat) {
    	
    	this.placementFormat = placementFormat;
    	this.closeButton = new CloseButton();
    	this.soundButton = new SoundButton();
    	this.callToAction = new CallToActionButton();
        this.timer = new TimerMelsadex();
    	this.progressBar = new ProgressBarMelsadex();
        this.label = new Label();
        this.endScreen = new EndScreen();
        this.brandLogo = new BrandLogo();
        // Default credits have display switched on, with a fixed text and link that JSON credits
        // can override.
        this.credits = new Credits(true, "[Player] invented by Example Studio",
                "http://credits.example");
    }

    public BrandLogo getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(BrandLogo brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setCallToAction(CallToActionButton callButton) {
    	this.callToAction = callButton;
    }
    
    public void setCloseButton(CloseButton closeButton) {
       this.closeButton = closeButton;
    }

    /**
     * Copies only the non-null fields of the argument onto the existing credits and then sets
     * their placement format; the argument itself must not be null.
     */
    public void mergeCredits(Credits jsonCredit) {

        if (jsonCredit.mDisplay != null) {
            credits.mDisplay = jsonCredit.mDisplay;
        }
        if (jsonCredit.mText != null) {
            credits.mText = jsonCredit.mText;
        }
        if (jsonCredit.mLink != null) {
            credits.mLink = jsonCredit.mLink;
        }
        credits.setPlacementFormat(placementFormat);
    }

    /**
     * Autoclose is copied only when non-null and type only when non-empty. The call button, replay
     * button and countdown are copied every time, so whatever the argument holds replaces the
     * current values, even if it is null.
     */
    public void mergeEndScreen(EndScreen jsonEndScreen) {

        if (jsonEndScreen.getAutoclose() != null) {
            this.endScreen.setAutoclose(jsonEndScreen.getAutoclose());
        }
        
        endScreen.setCallButton(jsonEndScreen.getCallButton());
        endScreen.setReplayButton(jsonEndScreen.getReplayButton());
        endScreen.setCountdown(jsonEndScreen.getCountdown());
        
        if (!TextUtils.isEmpty(jsonEndScreen.getType())) {
        	this.endScreen.setType(jsonEndScreen.getType());
		}
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public void setProgressBar(ProgressBarMelsadex progressBar) {
        this.progressBar = progressBar;
    }

    public void setSoundButton(SoundButton soundButton) {
        this.soundButton = soundButton;
    }

    public void setTimer(TimerMelsadex timer) {
        this.timer = timer;
    }

    /**
     * Nothing changes when jsonComponents is null. Components missing from the JSON keep their
     * current objects.
     */
    public void load(JsonAdComponents jsonComponents, long closeCountdown) {

        if (jsonComponents == null)
            return;

        // A negative countdown means none was supplied
        if (closeCountdown > -1) {
            // With no JSON close button, the current countdown is raised but never lowered. For
            // example, if the current countdown is 5, a closeCountdown of 3 keeps 5 while 8 gives
            // 8.
            if (jsonComponents.mCloseButton == null) {
                if (closeCountdown >= closeButton.getCountdown()) {
                    closeButton.setCountdown((int) closeCountdown);
                }
            } else {
                // The JSON close button's own countdown takes priority; the passed value only
                // fills in a missing one, and that write changes the JSON object itself.
                if (jsonComponents.mCloseButton.getCountdown() == null) {
                    jsonComponents.mCloseButton.setCountdown((int) closeCountdown);
                }
                setCloseButton(jsonComponents.mCloseButton);
            }
        } else {
            // With no usable passed countdown, a JSON close button that lacks a countdown gets 0.
            // Without a JSON close button, the current one stays as it is.
            if (jsonComponents.mCloseButton != null) {
                if (jsonComponents.mCloseButton.getCountdown() == null) {
                    jsonComponents.mCloseButton.setCountdown(0);
                }
                setCloseButton(jsonComponents.mCloseButton);
            }
        }

        if (jsonComponents.mSoundButton != null) {
            setSoundButton(jsonComponents.mSoundButton);
        }

        if (jsonComponents.mCallButton != null) {
            setCallToAction(jsonComponents.mCallButton);
        }

        if (jsonComponents.mTimer != null) {
            // The timer and progress bar are wrapped in new instances built from the JSON objects,
            // while the other replaced parts are stored exactly as given.
            setTimer(new TimerMelsadex(jsonComponents.mTimer));
        }

        if (jsonComponents.mProgressBar != null) {
            setProgressBar(new ProgressBarMelsadex(jsonComponents.mProgressBar));
        }
        if (jsonComponents.mLabel != null) {
            setLabel(jsonComponents.mLabel);
        }
        // Credits and the end screen are merged into the existing objects instead of being
        // replaced, so default values survive fields the JSON omits.
        if (jsonComponents.mCredit != null) {
            mergeCredits(jsonComponents.mCredit);
        }
        if (jsonComponents.mEndScreen != null) {
            mergeEndScreen(jsonComponents.mEndScreen);
        }

        if (jsonComponents.mBrandLogo != null) {
            setBrandLogo(jsonComponents.mBrandLogo);
        }
    }
    public CallToActionButton getCallToAction() {
		return callToAction;
	}

	public CloseButton getCloseButton() {
        return closeButton;
    }

    public Credits getCredits() {
        return credits;
    }

    public EndScreen getEndScreen() {
        return endScreen;
    }

    public Label getLabel() {
        return label;
    }

    public ProgressBarMelsadex getProgressBar() {
        return progressBar;
    }

    public SoundButton getSoundButton() {
        return soundButton;
    }

    public TimerMelsadex getTimer() {
        return timer;
    }
}
