/*
 * Puts the fine-location permission request behind an interface returning Observable<Boolean>;
 * RxLocationPermission passes a one-element ACCESS_FINE_LOCATION array to an e_2 built on the
 * activity.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.app.Activity;

import c.g.a.e_2;

import io.reactivex.Observable;

public interface LocationPermission {
    Observable<Boolean> requestLocationPermission(Activity activity);

    class RxLocationPermission implements LocationPermission {
        @Override
        public Observable<Boolean> requestLocationPermission(Activity activity) {
            return new e_2(activity).b(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }
}
