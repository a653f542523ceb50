/*
 * Contract for one discovery prompt: FeatureDiscoveryManager calls shouldShow, then perform, then
 * show.
 */
package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.os.Bundle;

interface FeatureDiscoveryStep {
    boolean shouldShow(Activity activity, Bundle bundle);

    void perform();
    void show(Activity activity);
}
