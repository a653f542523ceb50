/*
 * Runnable posted after the ad finishes loading; it hands the ad to the listener if the ad reports
 * ready, and otherwise reports a wrong-settings error.
 */
package adserver.client;

import tv.melsadex.utils.MelsadexError;

/**
 * Implements a runnable responsible of notifying if the settings are correct
 */
class SettingsNotifier implements Runnable {
    public void run() {
        if (client.listener == null) {
            return;
        }
        if (client.ad == null || !client.ad.isReady()) {
            client.listener.onError(MelsadexError.WrongSettings);
        } else {
            client.listener.onAdReady(client.ad);
        }
    }

    final VideoPlayer client;

    SettingsNotifier(VideoPlayer client) {
        this.client = client;
    }
}
