/*
 * Puts the fine-location permission request behind an interface returning Observable<Boolean>;
 * RxLocationPermission passes a one-element ACCESS_FINE_LOCATION array to an RxPermissions built on the
 * activity.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public interface LocationPermission {
    Observable<Boolean> requestLocationPermission(Activity activity);

    class RxLocationPermission implements LocationPermission {
        @Override
        public Observable<Boolean> requestLocationPermission(Activity activity) {
            return new RxPermissions(activity).request(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }
}
