/*
 * Checks that each PrivacyNavigator entry point starts TermsPolicyActivity on the address held in
 * its string resource, and that the path of that address is served. open starts from a bare host
 * activity, lets the navigation start its intent, checks the target class and starts it. served
 * fetches the page over HttpURLConnection. The second test calls the WebViewClient callbacks by
 * hand to move the screen from the error view to a reload to a shown page.
 */
package com.solrodor.news.ui.terms_policy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.privacy.PrivacyNavigator;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terms, privacy notice and ad policy pages open in the terms screen at the addresses the
 * settings name, which the content stand-in serves; a page that can't load shows the error view,
 * whose retry loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsPolicyTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    private static Activity open(Consumer<Activity> navigation) {
        // A bare Activity is enough to start from; the intent it would start is read from its
        // shadow instead of being launched.
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        navigation.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TermsPolicyActivity.class.getName(), intent.getComponent().getClassName());
        return ProgramStart.start(intent);
    }

    /** The page at the path of the address, fetched from the content stand-in. */
    private String served(String address) throws Exception {
        // Keeps only the path of the configured address, drops its leading slash and appends the
        // rest to the content base url. For example, a path /a/b becomes the base url followed by
        // a/b. The host and query of the resource are ignored.
        URL url = new URL(host.content.baseUrl() + Uri.parse(address).getPath().substring(1));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The status must be 200 before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void termsPrivacyAndAdPoliciesOpenTheirPages() throws Exception {
        host.serve(0);
        // Each row pairs a resource address with the heading of the page served there; rows match
        // the screens below by index.
        String[][] pages = {
                {RuntimeEnvironment.getApplication().getString(R.string.terms_conditions), "Terms and Conditions"},
                {RuntimeEnvironment.getApplication().getString(R.string.privacy_policy), "Privacy Notice"},
                {RuntimeEnvironment.getApplication().getString(R.string.google_mobile_ads_policy), "How advertising partners use your data"},
        };
        Activity[] screens = {
                open(PrivacyNavigator::openTermsAndConditions),
                open(PrivacyNavigator::openPrivacyPolicy),
                open(PrivacyNavigator::openAdsPolicy),
        };
        for (int i = 0; i < pages.length; i++) {
            WebView webView = screens[i].findViewById(R.id.activity_terms_policy_WebView);
            // The web view must load the resource string exactly as written, not the rewritten
            // server address.
            assertEquals(pages[i][0], shadowOf(webView).getLastLoadedUrl());
            assertTrue(served(pages[i][0]).contains("<h1>" + pages[i][1] + "</h1>"));
        }
    }

    @Test
    public void unreachablePageShowsTheErrorViewAndRetryLoadsIt() {
        // No serve call is made here; the load outcome comes only from the callbacks called on the
        // client.
        Activity screen = open(PrivacyNavigator::openTermsAndConditions);
        WebView webView = screen.findViewById(R.id.activity_terms_policy_WebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = shadowOf(webView).getLastLoadedUrl();

        // What the WebView reports for an address that does not answer.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        View retry = screen.findViewById(R.id.btnGeneralErrorRefresh);
        // isShown is true only if the button and all its ancestors are visible.
        assertTrue(retry.isShown());
        assertEquals(View.GONE, webView.getVisibility());

        retry.performClick();
        // The progress bar shows as soon as retry is tapped, before any page callback.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_terms_policy_progressBar).getVisibility());
        // The reload reaches the page this time.
        client.onPageFinished(webView, url);
        // After the finished callback the page is visible again, and both the progress bar and the
        // no-connection view are gone.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_terms_policy_progressBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_connection_view).getVisibility());
    }
}
