/*
 * Shows an ad's landing page in an in-app WebView with a custom action bar: back, reload, and a
 * popup menu that opens the URL in the default browser or copies it. The ad content comes from the
 * registry by the intent's "adcontent_id", and the URL comes from "extra_url". BrowserChromeClient
 * drives the title, subtitle and progress setters, and BrowserMenuListener handles the menu. An
 * ElapsedTimer runs between onResume and onPause, and each second it reports to a VAST payload
 * through trackOpen. Entry and exit animations are chosen from the content's animationType.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.countdown.ElapsedTimer;
import tv.melsadex.utils.ResourceUtils;
import adserver.ad.AdPayloadVast;
import app.view.ViewHeightUtils;

public class BrowserActivity extends Activity implements ElapsedTimer.ElapsedListener {
    private AdContent adContent;
    /**
     * Created with 200L and started in onResume, stopped in onPause, so onSecond only arrives
     * while the activity is in the foreground.
     */
    private ElapsedTimer lifecycleHandler;
    /**
     * Package-private so that BrowserMenuListener can read the current URL and the menu.
     */
    PopupMenu moreMenu;
    WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Built in onCreate before setupActionBar, which uses it as the title of the open-in-browser
     * menu item.
     */
    private String openLabel;

    /**
     * Only VAST payloads are told the elapsed seconds; other payload types, or missing content,
     * are ignored.
     */
    @Override
    public void onSecond(int sec) {
        if (adContent != null && adContent.getAdData() != null && adContent.getAdData() instanceof AdPayloadVast) {
            AdPayloadVast vast = (AdPayloadVast) adContent.getAdData();
            vast.trackOpen(this, sec);
        }
    }


    /**
     * Tells the content that playback stopped before finishing. The exit animation must be set
     * after super.finish: 1 slides left to right, 0 slides top to bottom, and any other value
     * fades out, with "hold" as the incoming animation each time.
     */
    @Override
    public void finish() {
        if (this.adContent != null) {
            this.adContent.onPlaybackStopped();
        }

        super.finish();

        int holdId = ResourceUtils.getResourceId(this, "anim", "hold");

        if (this.adContent != null && this.adContent.getConfiguration().animationType == 1) {
            overridePendingTransition(holdId, ResourceUtils.getResourceId(this, "anim", "slide_left_to_right"));
        } else if (this.adContent != null && this.adContent.getConfiguration().animationType == 0) {
            overridePendingTransition(holdId, ResourceUtils.getResourceId(this, "anim", "slide_top_to_bottom"));
        } else {
            //default is fade animation
            overridePendingTransition(holdId, ResourceUtils.getResourceId(this, "anim", "fade_out"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent extra = getIntent();

        //Init Elapsed time
        lifecycleHandler = new ElapsedTimer(this, 200L);

        // Defaults to id 0 when the extra is absent.
        int adContentId = extra.getIntExtra("adcontent_id", 0);
        this.adContent = AdContentRegistry.getInstance().getAdContent(adContentId);

        // With no content, finish still runs, takes the fade-out branch because adContent is null,
        // and returns before any view is built.
        if (this.adContent == null) {
            new NullPointerException("Unable to get AdContent from Registry : null AdContent #" + Integer.toString(adContentId)).printStackTrace();
            super.onCreate(savedInstanceState);
            this.finish();
            return;
        }

        // The entry animation mirrors finish: 1 slides right to left, 0 slides bottom to top, and
        // any other value fades in, with "hold" for the outgoing activity.
        int holdId = ResourceUtils.getResourceId(this, "anim", "hold");

        if (this.adContent != null && this.adContent.getConfiguration().animationType == 1) {
            overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "slide_right_to_left"), holdId);
        } else if (this.adContent != null && this.adContent.getConfiguration().animationType == 0) {
            overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "slide_bottom_to_top"), holdId);
        } else {
            //default is fade animation
            overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "fade_in"), holdId);
        }

        super.onCreate(savedInstanceState);

        // Must run before setupActionBar, which reads openLabel.
        openLabel = this.buildOpenLabel();

        // The layout must be set before setupActionBar and the WebView lookup call findViewById.
        setContentView(ResourceUtils.getResourceId(this, "layout", "melsadex_activity_browser"));

        this.setupActionBar();

        this.webView = (WebView) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_BrowserWebView"));
        CookieManager.getInstance().setAcceptCookie(true);

        this.webView.getSettings().setJavaScriptEnabled(true);
        // Loads whatever "extra_url" holds; JavaScript is enabled and cookies are accepted
        // app-wide before the load.
        this.webView.loadUrl(this.getIntent().getStringExtra("extra_url"));

        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleHandler != null) {
            lifecycleHandler.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHandler != null) {
            lifecycleHandler.start();
        }
    }

    /**
     * The activity title is set in every case. When hideTitle is on, the title view is hidden
     * instead of filled, and setupActionBar has already stretched the subtitle into its space.
     */
    void setTitleText(String value) {
        this.setTitle(value);

        if (adContent != null && adContent.getConfiguration().hideTitle) {
            titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(value);
        }
    }

    final void setSubtitleText(String value) {
        this.subtitleView.setText(value);
    }

    /**
     * A value of 100 or more hides the bar. Anything lower updates it and makes it visible again.
     */
    void setProgressValue(int value) {
        if (value >= 100) {
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.progressBar.setProgress(value);
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the action bar views to their listeners and builds the popup menu anchored on the
     * "more" button. It also applies the configured look: the background color, and the subtitle
     * filling the bar when the title is hidden.
     */
    @SuppressLint("NewApi")
    private void setupActionBar() {
        ImageButton refresh = (ImageButton) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBarRefresh"));
        ImageButton close = (ImageButton) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBarBack"));
        ImageButton more = (ImageButton) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBarMore"));

        this.titleView = (TextView) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBarTitle"));
        this.subtitleView = (TextView) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBarSubtitle"));
        this.progressBar = (ProgressBar) this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBarProgress"));

        moreMenu = new PopupMenu(this, more);
        moreMenu.getMenuInflater().inflate(ResourceUtils.getResourceId(this, "menu", "melsadex_browser"), moreMenu.getMenu());

        MenuItem openMenuItem = moreMenu.getMenu().findItem(ResourceUtils.getResourceId(this, "id", "action_browser_open"));
        MenuItem copyMenuItem = moreMenu.getMenu().findItem(ResourceUtils.getResourceId(this, "id", "action_copy"));

        // The copy item is hidden below API 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            copyMenuItem.setVisible(false);
        }

        // Falls back to the generic label when openLabel is null.
        if (openLabel == null) {
            openMenuItem.setTitle(this.getString(ResourceUtils.getResourceId(this, "string", "melsadex_action_browser_open_nodefault")));
        } else {
            openMenuItem.setTitle(openLabel);
        }

        moreMenu.setOnMenuItemClickListener(new BrowserMenuListener(this));

        refresh.setOnClickListener(new ReloadClickListener(this));
        close.setOnClickListener(new BackClickListener(this));
        more.setOnClickListener(new ActionBarClickListener(this));

        // A backgroundColor of -1 leaves the layout's own action bar background in place.
        if (adContent != null && adContent.getConfiguration().backgroundColor != -1) {
            ColorDrawable backgroundActionBar = new ColorDrawable(adContent.getConfiguration().backgroundColor);
            ViewHeightUtils.setBackground(this.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_ActionBar")), backgroundActionBar);
        }

        if (this.adContent != null && this.adContent.getConfiguration().hideTitle) {
            // With the title hidden, the subtitle takes full height so the URL fills the bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            this.subtitleView.setLayoutParams(params);
            this.subtitleView.getParent().requestLayout();
        }
    }

    /**
     * Below API 11 this uses the legacy text clipboard. From API 11 it stores a plain-text
     * ClipData labelled with the page title. A toast confirms the copy in both cases.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void copyToClipboard(String data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cpm = (android.text.ClipboardManager) (this.getSystemService(Context.CLIPBOARD_SERVICE));
            cpm.setText(data);
        } else {
            android.content.ClipboardManager cpm = (android.content.ClipboardManager) (this.getSystemService(Context.CLIPBOARD_SERVICE));
            android.content.ClipData cd = ClipData.newPlainText(this.webView.getTitle(), data);
            cpm.setPrimaryClip(cd);
        }

        Toast.makeText(this.getApplicationContext(), this.getString(ResourceUtils.getResourceId(this.getApplicationContext(), "string", "melsadex_clipboard_toast")), Toast.LENGTH_SHORT).show();
    }

    private String buildOpenLabel() {
        Intent testUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo defaultBrowserResolveInfo = this.getPackageManager().resolveActivity(testUrl, PackageManager.MATCH_DEFAULT_ONLY);

        if (defaultBrowserResolveInfo == null || defaultBrowserResolveInfo.activityInfo.taskAffinity == null) {
            return this.getString(ResourceUtils.getResourceId(this, "string", "melsadex_action_browser_open_nodefault"));
        } else {
            return this.getString(ResourceUtils.getResourceId(this, "string", "melsadex_action_browser_open")) + " " + defaultBrowserResolveInfo.loadLabel(this.getPackageManager()).toString();
        }
    }
}
