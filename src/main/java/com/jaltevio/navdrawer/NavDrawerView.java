package com.jaltevio.navdrawer;

import androidx.annotation.NonNull;

import com.jaltevio.navdrawer.menu.MenuItem2;

import io.reactivex.Observable;

import java.util.List;

/**
 * An instance of this view represents the navigation drawer view.
 */
interface NavDrawerView {

    /**
     * Will display loading indicator to inform that something is going on in background.
     */
    void showLoading();

    /**
     * Show menu items on the navigation drawer.
     *
     * @param models list of menu models to show on navigation drawer
     */
    void showItems(@NonNull List<MenuItem2> models);

    /**
     * Returns observable to listen for clicks on the list of menu items.
     */
    Observable<MenuItem2> getClicks();

    /**
     * Set state of notifications menu item.
     * @param checked true when user has enabled notifications, false otherwise.
     */
    void setNotificationsToggleChecked(@NonNull Boolean checked);

}
