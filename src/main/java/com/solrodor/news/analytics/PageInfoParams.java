/*
 * Holds app-wide page parameters: four set at construction, two of them fixed constants, and up to
 * three more from setters. Every caller-supplied value passes through ContentParams.truncateValue.
 */
package com.solrodor.news.analytics;

import android.os.Bundle;

class PageInfoParams {

    private Bundle bundle = new Bundle(8);

    PageInfoParams(String ownerSite, String applicationName) {
        bundle.putString("ownerSite", ContentParams.truncateValue(ownerSite));
        bundle.putString("applicationName", ContentParams.truncateValue(applicationName));
        bundle.putString("platform", "NativeApp");
        bundle.putString("publishingCompany", "MGN2");
    }

    /**
     * Calling a setter again replaces the earlier value under the same key.
     */
    void setNativeAppUid(String nativeAppUid) {
        bundle.putString("nativeAppUid", ContentParams.truncateValue(nativeAppUid));
    }

    void setConnectionType(String connectionType) {
        bundle.putString("connectionType", ContentParams.truncateValue(connectionType));
    }

    void setPreviousPage(String previousPage) {
        bundle.putString("previousPage", ContentParams.truncateValue(previousPage));
    }

    public Bundle getBundle() {
        return bundle;
    }
}
