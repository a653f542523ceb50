/*
 * Connects a NavDrawerView to the drawer's config. bind builds the menu list from dev-mode, login
 * and consent state on the IO scheduler and shows it on the UI scheduler. It also routes item
 * clicks by id to navigation and analytics, and mirrors notification-setting updates onto the
 * toggle. Every subscription, including the one-off background actions, goes into one
 * CompositeDisposable that unbind clears. Those background actions run as Completables on the IO
 * scheduler, with errors logged.
 */
package com.jaltevio.navdrawer;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.jaltevio.navdrawer.menu.DrawerMenuBuilder;
import com.jaltevio.navdrawer.menu.MenuItem2;
import com.alsazo.account.AuthEvent;
import com.alsazo.account.SocialAuthService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

class NavDrawerPresenter {

    private final SocialAuthService accountStore;
    private final NavDrawerView view;
    private final NavDrawerNavigation navigation;
    private final Resources resources;
    private final CompositeDisposable disposables;
    private final NavDrawerConfig config;
    private final NavDrawerAnalytics analytics;
    private final DevModeTapper devModeTapper;

    NavDrawerPresenter(Context context,
                       NavDrawerView view,
                       NavDrawerConfig config) {
        this.resources = context.getResources();
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.config = config;
        this.accountStore = config.getAccount();
        // The navigation provider is invoked once here, with the constructor's context.
        this.navigation = config.getNavigationProvider().invoke(context);
        this.analytics = config.getAnalytics();
        // Dev mode can only be enabled through the tapper when the config reports a debug build.
        this.devModeTapper = new DevModeTapper(config.isDebug());
    }

    private void applyNotificationsToggle(boolean enabled) {
        config.getPrivacyWrapper().updateConsent(enabled, false);
    }

    private void openMyDetailsEntry() {
        navigation.openProfile();
        // Navigation starts at once on the calling thread, while the analytics call is queued on
        // the IO scheduler.
        runCompletable(analytics::onSignInClicked);
    }

    private void openMyPrivacyEntry() {
        navigation.openPrivacySetup();
        runCompletable(analytics::onItemClicked);
    }

    private void openPrivacyPolicyEntry() {
        navigation.openPrivacyPolicy();
        runCompletable(analytics::onMenuOpened);
    }

    private void openTermsEntry() {
        navigation.openTermsAndConditions();
        runCompletable(analytics::onSignOutClicked);
    }

    private void registerDevModeTap() {
        devModeTapper.registerTap();
    }

    void bind() {
        // The list is built on the IO scheduler and delivered to showItems on the UI scheduler.
        // Errors go to RxErrorConsumer, which rethrows them.
        this.disposables.add(loadItems()
                .subscribeOn(config.getIoScheduler())
                .observeOn(config.getUiScheduler())
                .subscribe(this.view::showItems, RxErrorConsumer.INSTANCE));

        // On an account change the view shows loading until loadItems emits the list built again.
        disposables.add(accountStore.sessionEvents()
                .subscribe(this::onAccountChanged, RxErrorConsumer.INSTANCE));

        // Clicks are handled on whatever thread the view emits them on, since no scheduler is
        // applied.
        disposables.add(view.getClicks().subscribe(this::handleItemClick, RxErrorConsumer.INSTANCE));

        // Each update from the config sets the toggle's checked state directly; the list is not
        // rebuilt.
        disposables.add(config.getNotificationUpdates()
                .subscribeOn(config.getIoScheduler())
                .observeOn(config.getUiScheduler())
                .subscribe(this.view::setNotificationsToggleChecked, RxErrorConsumer.INSTANCE));
    }

    void unbind() {
        // Each bind adds fresh subscriptions, so pair every bind with one unbind. Otherwise each
        // click and list update is handled once per extra bind.
        disposables.clear();
    }

    private DrawerMenuBuilder.Input buildViewState(boolean developerModeEnabled) {
        // Login and consent state are read fresh at each emission, so every rebuilt list reflects
        // the state at that moment.
        return new DrawerMenuBuilder.Input(
                this.resources,
                developerModeEnabled,
                config.isSsoEnabled(),
                accountStore.isLoggedIn(),
                config.getConfigBaseUrl(),
                config.getAppVersion(),
                config.getPrivacyWrapper().hasConsent());
    }

    private Observable<List<MenuItem2>> loadItems() {
        // Emits a new full item list each time the dev-mode state or the account changes.
        return devModeTapper
                .observeDevMode()
                .switchMap(devMode -> accountStore.sessionEvents().map(event -> devMode).startWith(devMode))
                .map(this::buildViewState)
                .map(DrawerMenuBuilder::buildItems);
    }

    private void onAccountChanged(AuthEvent event) {
        // The spinner stays until loadItems, which also listens to session events, emits the
        // rebuilt list.
        view.showLoading();
    }

    private void handleItemClick(MenuItem2 item) {

        // Item 5 and any unlisted id do nothing.
        switch(item.id) {
            case 0:
                // For switch rows, the adapter has already stored the new checked value before
                // emitting.
                toggleNotifications(item.isChecked());
                break;
            case 1:
                openPrivacyPolicyEntry();
                break;
            case 2:
                openTermsEntry();
                break;
            case 3:
                // The tap counting and the decision to enable dev mode are left to DevModeTapper.
                registerDevModeTap();
                break;
            case 6:
                openMyPrivacyEntry();
                break;
            case 7:
                openMyDetailsEntry();
                break;
            case 4:
                openDeveloperEntry();
                break;
        }
    }

    private void toggleNotifications(final boolean enabled) {
        // Both calls run together in one background action. If updating consent throws, the
        // analytics call is skipped and the error is only logged.
        runCompletable(() -> {
            applyNotificationsToggle(enabled);

            analytics.onMenuClosed();
        });
    }

    private void openDeveloperEntry() {
        // No analytics call is made, and navigation runs on the calling thread.
        navigation.openDeveloperOptions();
    }

    private void runCompletable(@NonNull Action action) {
        // doOnError logs the failure. The empty error handler in subscribe marks the error as
        // handled, so it is not routed to RxJava's global error handler. unbind disposes any
        // action still pending.
        disposables.add(Completable.fromAction(action)
                .subscribeOn(config.getIoScheduler())
                .doOnError((Consumer<Throwable>) Timber::e)
                .subscribe(() -> { }, throwable -> { })
        );
    }
}
