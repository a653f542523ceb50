package tv.melsadex.utils;

import android.net.Uri;

public class UrlUtils {

    /**
     * Add the http scheme to a domain name
     *
     * @param domainName domain name which may or may not have a scheme
     * @return the domain name with the http scheme
     */
    public static String addHttpScheme(String domainName) {
        Uri uri = Uri.parse(domainName);

        if (uri.getScheme() == null) {
            domainName = "http://" + domainName;
        }

        return domainName;
    }
}
