package lib.sdk.display.browser.overlay;

import android.content.Context;

import app.chrome.tabs.ChromeCustomManager;

/**
 * Opens an ad's page over the app in a Chrome custom tab, when Chrome's custom-tabs service is
 * bound; the theme is the toolbar colour (-1 for none), the anchor the transition (see
 * ChromeCustomManager).
 */
public class BrowserOverlay {
    private final ChromeCustomManager manager;
    private boolean open;

    public BrowserOverlay(Context context, int theme, int anchor) {
        manager = new ChromeCustomManager(context, anchor, theme);
    }

    /** The custom-tabs service is bound, so a page can be opened. */
    public boolean isAvailable() {
        return manager.isBound();
    }

    /** True when the page was opened. */
    public boolean open(String url) {
        open = manager.openChrome(url);
        return open;
    }

    /** The app goes to the background while the page shows. */
    public void pause() {
        open = false;
    }

    public void close() {
        open = false;
        manager.unbind();
    }
}
