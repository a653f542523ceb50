/*
 * Drives the main topic screen for MainMirrorActivity, taking all of its collaborators from the
 * activity's ObjectGraph in the constructor. start() runs a fixed sequence: reset the session's
 * task state, set tab visibility, show navigation, connect the media browser controller, then run
 * the privacy and notice-centre checks, each of which can open a dialog. Those dialogs send their
 * button callbacks back here, and the callbacks update the account controller. Background chains
 * are registered through addDisposable into one container, and dispose() acts on that same
 * container.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import valtarex.ValtaRexDialogFragment;
import valtarex.ValtaRexModule;
import valtarex.ShouldOpenResult;
import app.player.mediabrowser.MediaBrowserController;
import app.player.mediabrowser.MediaBrowserControllerImpl;
import app.player.mediabrowser.ShallowMediaBrowserController;
import app.glide.AvailabilityCheck;
import app.util.SchedulerProvider;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.utils.TextScaler;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.privacy.PrivacyDialogFragment;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.privacy.PrivacyNavigator;
import com.solrodor.news.utils.DeviceInfo;
import com.solrodor.news.utils.EmailUtils;
import com.solrodor.news.utils.featurediscovery.FeatureDiscoveryManager;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.walesonline.R;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.CompletableTransformer;
import io.reactivex.MaybeTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import timber.log.Timber;

public class TopicMainController {

    /**
     * Holds every subscription passed to addDisposable; apart from that, only dispose() uses it.
     */
    private final CompositeDisposable disposables;

    protected MainMirrorActivity activity;
    protected final ObjectGraph objectGraph;
    /**
     * Supplies the session's trackers that the methods below call.
     */
    protected final SessionComponent sessionComponent;
    /**
     * A full MediaBrowserControllerImpl only when the activity has podcasts enabled, otherwise a
     * ShallowMediaBrowserController; start() connects it and startMediaBrowser/stopMediaBrowser
     * forward to it.
     */
    protected final MediaBrowserController mediaBrowserController;
    private final PrivacyManager privacyManager;
    private final ValtaRexModule valtaRex;
    private final RemoteConfig remoteConfig;
    protected final AvailabilityCheck networkChecker;

    /**
     * Set to the Rx-backed implementation; it is read only when loadInitialData runs after the
     * privacy dialog is accepted.
     */
    private LocationPermission locationPermission;
    /**
     * Scheduler used only by loadInitialData; the other chains take SchedulerProvider's
     * transformers instead.
     */
    private Scheduler scheduler;

    /**
     * Every lookup goes through the activity's ObjectGraph, so the graph must already hold each
     * requested type when the controller is built.
     */
    public TopicMainController(MainMirrorActivity activity) {
        this.activity = activity;
        disposables = new CompositeDisposable();
        objectGraph = activity.getObjectGraph();
        sessionComponent = objectGraph.get(SessionComponent.class);
        mediaBrowserController = createMediaBrowserController(activity);
        privacyManager = objectGraph.get(PrivacyManager.class);
        valtaRex = objectGraph.get(ValtaRexModule.class);
        locationPermission = new LocationPermission.RxLocationPermission();
        scheduler = objectGraph.get(SchedulerProvider.class).io();
        networkChecker = objectGraph.get(AvailabilityCheck.class);
        remoteConfig = objectGraph.get(RemoteConfig.class);
    }

    private MediaBrowserController createMediaBrowserController(MainMirrorActivity activity) {
        if (activity.isPodcastEnabled()) {
            return new MediaBrowserControllerImpl(activity);
        } else {
            return new ShallowMediaBrowserController();
        }
    }

    /**
     * The main screen's open is tracked before anything else, and the two checks that may open
     * dialogs run last.
     */
    public void start() {
        trackMainScreenOpen();

        applyFeatureFlags();
        setupNavigation();
        mediaBrowserController.connect();
        checkPrivacyOutdated();
        checkValtaRex();
    }

    public void dispose() {
        disposables.dispose();
    }

    public void showMainFeatureDiscovery() {
        FeatureDiscoveryManager discoveryManager = objectGraph.get(FeatureDiscoveryManager.class);
        discoveryManager.showFeature(this.activity, FeatureDiscoveryManager.MAIN_FEATURE_ID, null);
    }

    /**
     * Used by the refresh menu action; the work is done by the global UpdateManager instance.
     */
    public void refreshTacos() {
        UpdateManager.INSTANCE.refreshSelectedTacos();
    }

    public void startMediaBrowser() {
        mediaBrowserController.start();
    }

    public void stopMediaBrowser() {
        mediaBrowserController.stop();
    }

    private void trackMainScreenOpen() {
        sessionComponent.getShareActions().open();
    }

    private void applyFeatureFlags() {
        // Bookmarks follow FlavorConfig alone, while search needs both a resource flag and a
        // remote flag.
        activity.setBookmarksTabVisible(isBookmarksEnabled());
        activity.setSearchTabVisible(isSearchEnabled());
    }

    private void setupNavigation() {
        activity.showBottomNavigation();
        // The rating prompt appears only when the AvailabilityCheck reports available.
        if (networkChecker.isAvailable()) {
            activity.askForRating();
        }
    }

    /**
     * Gives loadInitialData the navigation tracker's privacy-accept report as its third input.
     */
    private Observable fetchContent() {
        return Completable.fromAction(() -> sessionComponent.getNavigationTracker().privacyDialogAccept()).toObservable();
    }

    /**
     * The prefetch counterpart, used only by onPrivacyDismissed.
     */
    private Completable prefetchContent() {
        return Completable.fromAction(() -> sessionComponent.getNavigationTracker().privacyDialogManage());
    }

    /**
     * Calls PrivacyManager.isPrivacyOutdated and, through the chained lambdas, opens the privacy
     * setup dialog for an outdated result; the subscription is kept through addDisposable.
     */
    private void checkPrivacyOutdated() {
        addDisposable(Single.fromCallable(privacyManager::isPrivacyOutdated)
                .filter((Predicate<Boolean>) outdated -> outdated)
                .compose(this.<Boolean>maybeSchedulers())
                .subscribe(outdated -> {
                    showPrivacySetupDialog();
                }));
    }

    /**
     * Reads the notice centre's ShouldOpenResult; for a result marked to be opened, the account
     * reset rule is set from isOnlyUpdateAllowed before the same result reaches
     * showValtaRexDialog.
     */
    private void checkValtaRex() {
        addDisposable(Single.fromCallable(valtaRex::getShouldOpenResult)
                .filter((Predicate<ShouldOpenResult>) shouldShow -> shouldShow.getShouldBeOpened())
                .doOnSuccess(shouldBeOpened -> {
                    setPrivacyAccepted(shouldBeOpened.getOnlyUpdateAllowed());
                })
                .compose(this.<ShouldOpenResult>maybeSchedulers())
                .subscribe(shouldOpen -> {
                    showValtaRexDialog(shouldOpen);
                }));
    }

    private boolean isBookmarksEnabled() {
        return objectGraph.get(FlavorConfig.class).isBookmarksEnabled();
    }

    private boolean isSearchEnabled() {
        // Both flags must be true; for example, search_enabled true with enable_search_feature
        // false keeps the search tab hidden.
        return activity.getResources().getBoolean(R.bool.search_enabled)
                && remoteConfig.getBoolean("enable_search_feature");
    }

    private Observable getLocationObservable() {
        return locationPermission.requestLocationPermission(activity);
    }

    private Observable getPrivacyCompletable() {
        // acceptAll runs before saveCurrentVersion, and both run inside the one lambda that forms
        // loadInitialData's first input.
        return Completable.fromAction(() -> {
            privacyManager.acceptAll();
            privacyManager.saveCurrentVersion();
        }).toObservable();
    }

    /**
     * Called from both the accept and the reject callback, so the notice is recorded whichever
     * button is pressed.
     */
    private void resetValtaRex() {
        valtaRex.recordOpenedNotice();
    }

    private void showPrivacySetupDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("PrivacySetupDialogFragment");
        // A fragment already registered under the tag is reused and only gets its accept/reject
        // callbacks re-attached, so a second dialog is not stacked. Otherwise a new dialog is
        // shown whose callbacks are loadInitialData and onPrivacyDismissed.
        if (fragment != null) {
            Timber.d("Privacy Setup exists so just re-attach listeners");
            PrivacyDialogFragment privacyFragment = (PrivacyDialogFragment) fragment;
            privacyFragment.setButtonListeners(() -> loadInitialData(), () -> onPrivacyDismissed());
        } else {
            PrivacyDialogFragment.show(activity.getSupportFragmentManager(),
                    () -> loadInitialData(),
                    () -> onPrivacyDismissed());
        }
    }

    private void loadInitialData() {
        // The privacy acceptance, the location permission request and the content fetch are given
        // together to one chain on the constructor's scheduler, and the result is tracked with
        // addDisposable.
        addDisposable(Observable.merge(getPrivacyCompletable(), getLocationObservable(), fetchContent())
                .subscribeOn(scheduler)
                .subscribe(item -> { }, (Consumer<Throwable>) Timber::e));
    }

    private void onPrivacyDismissed() {
        // Sends the user to mandatory privacy setup and still starts the content prefetch, using
        // the completable scheduler transformer.
        PrivacyNavigator.launchMandatorySetup(activity);
        prefetchContent()
                .compose(completableSchedulers())
                .doOnError((Consumer<Throwable>) Timber::e)
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Shared by both dialogs: marks the notice as opened, refreshes DeviceInfo from the activity,
     * then records acceptance with the account controller.
     */
    private void onPrivacyAccepted() {
        resetValtaRex();
        DeviceInfo.update(activity);
        sessionComponent.getAuthActions().onNoticeUpdatedPressed();
    }

    /**
     * Does the same notice bookkeeping as acceptance, but without the DeviceInfo update.
     */
    private void onPrivacyRejected() {
        resetValtaRex();
        sessionComponent.getAuthActions().onNoticeAskLaterPressed();
    }

    private void sendFeedback(){
        // The topic tracker is told first, then a feedback email is started that carries the
        // reader's current text size setting.
        sessionComponent.getTopicTracker().onSendFeedback();
        TextScaler textSizePreference = objectGraph.get(TextScaler.class);

        String textSize = textSizePreference.getTextSize();
        EmailUtils.sendFeedbackEmail(activity, textSize);
    }

    private <T> MaybeTransformer<T, T> maybeSchedulers() {
        // A transformer is fetched from SchedulerProvider on each call, so the threading of every
        // chain using it is decided in one place.
        return objectGraph.get(SchedulerProvider.class).maybeTransformer();
    }

    private CompletableTransformer completableSchedulers() {
        return objectGraph.get(SchedulerProvider.class).completableTransformer();
    }

    private void showValtaRexDialog(ShouldOpenResult shouldOpen) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ValtaRexDialogFragment");
        // Same reuse rule as the privacy dialog; a new notice dialog also receives
        // DeviceInfo.current() and the isOnlyUpdateAllowed flag.
        if (fragment != null) {
            Timber.d("ValtaRex exists so just re-attach listeners");
            ValtaRexDialogFragment privacyFragment = (ValtaRexDialogFragment) fragment;
            privacyFragment.setListeners(() -> this.onPrivacyAccepted(), () -> this.onPrivacyRejected());
        } else {
            ValtaRexDialogFragment
                    .show(activity.getSupportFragmentManager(), () -> this.onPrivacyAccepted(), () -> this.onPrivacyRejected(), DeviceInfo.current(), shouldOpen.getOnlyUpdateAllowed());
        }
    }

    private void setPrivacyAccepted(boolean canReset) {
        // true (only an update allowed) lets the account controller reset; false forbids it.
        if (canReset) {
            sessionComponent.getAuthActions().onNoticeOpenedOnlyUpdate();
        } else {
            sessionComponent.getAuthActions().onNoticeOpenedBothButtons();
        }
    }

    /**
     * Returns true only for the refresh and feedback ids; any other item, such as an unknown id,
     * returns false so the caller can handle it.
     */
    public  boolean onOptionsItemSelected(MenuItem item) {
        boolean actionHandled = false;

        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshTacos();
                actionHandled = true;
                break;
            case R.id.action_send_feedback:
                sendFeedback();
                actionHandled = true;
                break;
        }

        return actionHandled;

    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
