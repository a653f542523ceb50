/*
 * Handles the browser popup menu: one item opens the WebView's current URL in an external app, and
 * the other copies that URL to the clipboard through BrowserActivity.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import tv.melsadex.utils.ResourceUtils;

class BrowserMenuListener implements PopupMenu.OnMenuItemClickListener {
    final BrowserActivity activity;

    BrowserMenuListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == ResourceUtils.getResourceId(this.activity, "id", "action_browser_open")) {
                // Only a non-null URL that matches Patterns.WEB_URL is handed to an ACTION_VIEW
                // intent. Anything else shows the malformed-URL toast instead.
                if (this.activity.webView != null && this.activity.webView.getUrl() != null && Patterns.WEB_URL.matcher(this.activity.webView.getUrl()).matches()) {
                    Intent realBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.webView.getUrl()));
                    this.activity.startActivity(realBrowserIntent);
                } else {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(ResourceUtils.getResourceId(this.activity, "string", "melsadex_toast_openurl_malformated")), Toast.LENGTH_SHORT).show();
                }

                return true;
        }

        if (item.getItemId() == ResourceUtils.getResourceId(this.activity, "id", "action_copy")) {
                this.activity.copyToClipboard(this.activity.webView.getUrl());
        }

        // Every path returns true, so each click on any item counts as handled.
        return true;
    }
}
