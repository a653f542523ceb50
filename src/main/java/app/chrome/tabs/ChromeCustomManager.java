/*
 * Opens web pages in a tab served by the "com.android.chrome" package, applying a toolbar colour,
 * a pair of open and close animations and a back-arrow icon. The constructor starts binding
 * through CustomTabsClient.bindCustomTabsService with a ChromeServiceConnection, which passes connect and disconnect events back
 * through ConnectionCallback. The client it delivers, and a session made from that client on
 * demand, stay null until onServiceConnected runs and are cleared again by onServiceDisconnected
 * or unbind. openChrome still works without a client: getSession then returns null and mayLaunch
 * returns early.
 */
package app.chrome.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import adserver.log.Logger;
import tv.melsadex.utils.ResourceUtils;

public class ChromeCustomManager implements ConnectionCallback {
    /**
     * Cached by getSession for the current client; it must be rebuilt whenever the client changes.
     */
    private CustomTabsSession session;
    private CustomTabsClient customTabsClient;
    private CustomTabsServiceConnection connection;
    private Context context;
    /**
     * The value -1 means no colour is applied, so the builder keeps its own default.
     */
    private int toolbarColor;
    private int animationType;

    public ChromeCustomManager(Context context, int animationType, int toolbarColor) {
        this.context = context;
        this.toolbarColor = toolbarColor;
        this.animationType = animationType;
        // Binding starts here, but isBound stays false until onServiceConnected stores a client.
        this.bind();
    }

    /**
     * With no client this drops any cached session and returns null, so a session from an earlier
     * client is never reused. Otherwise a session is created once, from a new CustomTabsCallback, and then reused
     * on every later call.
     */
    private CustomTabsSession getSession() {
        if (this.customTabsClient == null) {
            this.session = null;
        } else if (this.session == null) {
            this.session = this.customTabsClient.newSession(new CustomTabsCallback());
        }
        return this.session;
    }

    /**
     * Called right after connecting; does nothing if the client has gone.
     */
    private void warmup() {
        if (this.customTabsClient != null) {
            this.customTabsClient.warmup(0L);
        }
    }

    /**
     * The early return keeps an existing connection. Otherwise each call creates and stores a new
     * ChromeServiceConnection.
     */
    public void bind() {
        if (this.customTabsClient != null) {
            return;
        }
        this.connection = new ChromeServiceConnection(this);
        CustomTabsClient.bindCustomTabsService(this.context, "com.android.chrome", this.connection);
    }

    /**
     * Does nothing if bind never ran. The connection field is kept, so a later bind call creates a
     * new one.
     */
    public void unbind() {
        if (this.connection == null || this.context == null) {
            return;
        }
        try {
            this.context.unbindService(this.connection);
        } catch (IllegalArgumentException e) {
            // the service was not bound
        }
        this.customTabsClient = null;
        this.session = null;
    }

    @Override
    public void onServiceDisconnected() {
        Logger.info("ChromeCustomManager", "onServiceDisconnected");
        // The session is not cleared here; the next getSession call drops it, because the client
        // is now null.
        this.customTabsClient = null;
    }

    public boolean isBound() {
        return customTabsClient != null;
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        Logger.info("ChromeCustomManager", "onServiceConnected");
        this.session = null;
        this.customTabsClient = client;
        this.warmup();
    }

    /**
     * The guard ensures getSession returns a non-null session on the next line. Empty or null URLs
     * are skipped.
     */
    private void mayLaunch(String url) {
        if (this.customTabsClient == null || TextUtils.isEmpty(url)) {
            return;
        }
        Logger.info("ChromeCustomManager", "mayLaunch");
        this.getSession().mayLaunchUrl(Uri.parse(url), null, null);
    }

    /**
     * Returns false for a null context, an empty URL or any failure while launching, and true once
     * the launch call returns. The builder is given a null session when no client is connected.
     */
    public boolean openChrome(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        mayLaunch(url);

        Logger.info("ChromeCustomManager", "openChrome");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(this.getSession());
        builder.setShowTitle(true);
        this.applyToolbarColor(builder);

        // Each case below pairs one animation with this hold resource: the first call takes the
        // incoming animation and hold, the second takes hold and the outgoing animation.
        int holdAnim = ResourceUtils.getResourceId(this.context, "anim", "hold");

        // animation type 1 slides right to left, 0 slides bottom to top, anything else fades
        switch (this.animationType) {
            case 0:
                builder.setStartAnimations(this.context, ResourceUtils.getResourceId(this.context, "anim", "slide_bottom_to_top"),
                        holdAnim);
                builder.setExitAnimations(this.context, holdAnim, ResourceUtils.getResourceId(this.context, "anim",
                        "slide_top_to_bottom"));
                break;
            case 1:
                builder.setStartAnimations(this.context, ResourceUtils.getResourceId(this.context, "anim", "slide_right_to_left"),
                        holdAnim);
                builder.setExitAnimations(this.context, holdAnim, ResourceUtils.getResourceId(this.context, "anim",
                        "slide_left_to_right"));
                break;
            default:
                builder.setStartAnimations(this.context, ResourceUtils.getResourceId(this.context, "anim", "fade_in"), holdAnim);
                builder.setExitAnimations(this.context, holdAnim, ResourceUtils.getResourceId(this.context, "anim", "fade_out"));
                break;
        }

        builder.setCloseButtonIcon(BitmapFactory.decodeResource(this.context.getResources(),
                ResourceUtils.getResourceId(this.context, "drawable", "ic_melsadex_action_arrow_back")));
        final CustomTabsIntent customTabsIntent = builder.build();
        // These extras are added after build, directly on its intent field.
        // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
        // from a context that is not an Activity.
        customTabsIntent.intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any Throwable from launching, not only an exception, becomes a false result.
        try {
            customTabsIntent.launchUrl(this.context, Uri.parse(url));
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    private void applyToolbarColor(CustomTabsIntent.Builder builder) {
        if (this.toolbarColor != -1) {
            builder.setToolbarColor(this.toolbarColor);
        }
    }

}
