/*
 * Shows a splash logo while the view model's load runs, then either springs the logo and opens the
 * main screen or shows an error view that can retry. onCreate subscribes once to mergedEvents,
 * which carry an initial signal and every refresh tap, and each event starts viewModel.load().
 * handleResult sends the LoadResult to showError or launchMain. animateAndLaunch's listener later
 * calls launchIntent, which starts MainMirrorActivity and finishes the splash. ButterKnife.bind
 * must run before the subscription, because refreshErrorEvents and animateLogoIn use the bound
 * views.
 */
package com.solrodor.news.ui.splash;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.statusbar.StatusBarHelper;
import app.util.ContextUtils;
import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.utils.AppViewModelFactory;
import com.solrodor.news.utils.ViewAnimationUtils;
import com.jaltevio.sharedui.view.GeneralErrorView;
import com.walesonline.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Activity responsible for presenting main entry point for the user giving visual feedback at loading.
 */
public class SplashActivity extends BaseActivity {
    /**
     * One second, the length of the logo fade in animateLogoIn.
     */
    private static final long ANIMATION_DURATION_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Obtained through ViewModelProviders in onCreate, so a configuration change reuses the same
     * SplashViewModel instead of creating a new one.
     */
    private SplashViewModel viewModel;
    /**
     * These three views are filled by ButterKnife.bind in onCreate and set back to null by
     * SplashActivity_ViewBinding.unbind.
     */
    @BindView(R.id.activity_main_content_FrameLayout)
    FrameLayout mainFrameLayout;
    @BindView(R.id.general_error_view)
    GeneralErrorView errorView;
    @BindView(R.id.fragment_splash_logo_ImageView)
    ImageView splashLogo;

    /**
     * Launches the main app screen.
     */
    private void launchMain() {
        Intent intent = new Intent(this, MainMirrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        animateAndLaunch(intent);
    }

    /**
     * Returns the transformer that applies the shared schedulers to the loading stream.
     */
    private <T> ObservableTransformer<T, T> viewModelTransformer() {
        return getObjectGraph().get(SchedulerProvider.class).observableTransformer();
    }

    /**
     * Animates in the logo with a fade at the start of the app.
     */
    private void animateLogoIn() {
        // Alpha is forced to 0 first so the fade always starts from fully transparent, whatever
        // the layout or an earlier run left.
        splashLogo.setAlpha(0.0F);
        splashLogo.animate()
                .setDuration(ANIMATION_DURATION_MS)
                .setInterpolator(ViewAnimationUtils.decelerateInterpolator())
                .alpha(1)
        ;
    }

    /**
     * Returns the distance value which the logo is required to translate on the
     * Y axis to center over the toolbar.
     *
     * @return the translation float value
     */
    private float computeLogoTranslation() {
        int toolBarLogoHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_logo_height);
        int actionBarHeight = ContextUtils.getActionBarHeight(getResources(), getTheme());

        // Integer division truncates: a 56 px action bar with a 40 px toolbar logo gives (56 - 40)
        // / 2 = 8 px.
        int logoMarginDifference = (actionBarHeight - toolBarLogoHeight) / 2;
        int statusBarHeight = StatusBarHelper.statusBarHeightFrom(getResources());
        // Example: a 1920 px display and a 40 px logo give -960 + 20 = -940; with a 24 px status
        // bar and the margin of 8, the method returns -940 + 24 + 8 = -908.
        int displayCentreOffset = -(getDisplayHeight() / 2) + (toolBarLogoHeight / 2);

        return displayCentreOffset + statusBarHeight + logoMarginDifference;
    }

    /**
     * Defines an observable representing the event when general error view is triggered for a refresh.
     *
     * @return observable.
     */
    private Observable<Object> refreshErrorEvents() {
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            GeneralErrorView.OnRefreshListener listener = () -> {
                // The listener emits RxUtils.SIGNAL only while emitter.isDisposed() returns false; each
                // subscription installs a fresh listener that replaces the previous one.
                if (!emitter.isDisposed()) {
                    emitter.onNext(RxUtils.SIGNAL);
                }
            };
            // ErrorRefreshDisposable is registered with the emitter before the listener is set;
            // its dispose clears the listener from the error view.
            emitter.setDisposable(new ErrorRefreshDisposable(this));
            errorView.setOnRefreshListener(listener);
        });
    }

    /**
     * Returns the display height in pixels.
     *
     * @return the height of the default display.
     */
    private int getDisplayHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Defines an observable that emits once, triggering the splash data loading.
     *
     * @return observable
     */
    private Observable<Object> emptyEvent() {
        return Observable.just(RxUtils.SIGNAL);
    }

    /**
     * @return an observable that will trigger data loading and also handle errors notifying the user.
     */
    private Observable<Object> mergedEvents() {
        return Observable.merge(
                emptyEvent(),
                refreshErrorEvents()
        );
    }

    /**
     * Displays the error view and controls displays to the state when loading has failed.
     */
    private void showError() {
        errorView.showErrorType(GeneralErrorView.ERROR_NO_INTERNET);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        // Setup view model
        viewModel = ViewModelProviders.of(
                this,
                AppViewModelFactory.Companion.get(getApplicationContext())
        ).get(SplashViewModel.class);

        // For each event from mergedEvents, the function builds a new viewModel.load() chain.
        // LoadResult.success() is wrapped as the success value, and LoadResult::failure turns a
        // Throwable into an error result, so handleResult receives LoadResult values.
        // ErrorConsumer.INSTANCE handles whatever error reaches the end, and the subscription is
        // handed to addDisposable.
        addDisposable(mergedEvents()
                .doOnNext(event -> Timber.d("onIntent %s", event))
                .switchMap((Function<Object, ObservableSource<LoadResult>>)
                        __ -> viewModel.load()
                                .delay(1, TimeUnit.SECONDS)
                                .andThen(Observable.just(LoadResult.success()))
                                .onErrorReturn(LoadResult::failure)
                )
                .compose(this.<LoadResult>viewModelTransformer())
                .doOnSubscribe(__ -> animateLogoIn())
                .subscribe(this::handleResult, ErrorConsumer.INSTANCE)
        );
    }

    /**
     * Treats the result of the splash and takes the appropriated action to proceed.
     *
     * @param result result of the loading
     */
    private void handleResult(LoadResult result) {
        // A null error means success. A non-null error prints the stack trace and shows the error
        // view, whose refresh tap starts a new load through refreshErrorEvents.
        Throwable error = result.error;
        if (error != null) {
            error.printStackTrace();
            showError();
        } else {
            launchMain();
        }
    }

    /**
     * Springs the logo towards the toolbar and launches the intent once the movement ends.
     *
     * @param intent to launch after the animation has finished.
     */
    private void animateAndLaunch(Intent intent) {
        SpringAnimation scaleXSpring = new SpringAnimation(splashLogo, DynamicAnimation.SCALE_X, 0.5f);
        SpringAnimation scaleYSpring = new SpringAnimation(splashLogo, DynamicAnimation.SCALE_Y, 0.5f);
        // All three springs get damping 0.75 and stiffness 200 below; only the translation spring
        // gets SplashAnimationListener, so one launch follows that spring rather than one per
        // spring.
        SpringAnimation translationYSpring = new SpringAnimation(splashLogo, DynamicAnimation.TRANSLATION_Y, computeLogoTranslation());

        configureSpring(translationYSpring, 0.75F, 200.0F);
        configureSpring(scaleXSpring, 0.75F, 200.0F);
        configureSpring(scaleYSpring, 0.75F, 200.0F);

        translationYSpring.addEndListener(new SplashAnimationListener(this, intent, translationYSpring));

        scaleXSpring.start();
        scaleYSpring.start();
        translationYSpring.start();
    }

    /**
     * Launches the given intent with a fade animation and finishes the current activity.
     *
     * @param intent to perform
     */
    final void launchIntent(Intent intent) {
        // Package-private so SplashAnimationListener can call it; finish() takes the splash off
        // the back stack, so Back from the main screen does not return here.
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Helper method which configures the spring for the splash animation.
     *
     * @param spring the spring animation to configure
     * @param dampingRatio the damping ratio of the spring
     * @param stiffness the stiffness of the spring
     */
    private void configureSpring(SpringAnimation spring, float dampingRatio, float stiffness) {
        SpringForce springForce = spring.getSpring();
        springForce.setDampingRatio(dampingRatio);
        springForce.setStiffness(stiffness);
    }

    /**
     * Describes the result of the splash view model execution.
     */
    private static class LoadResult {
        /**
         * Null means success, as set by success(); failure(e) stores the given Throwable.
         */
        final Throwable error;

        private LoadResult(Throwable error) {
            this.error = error;
        }

        /**
         * @return the successful result
         */
        static LoadResult success() {
            return new LoadResult(null);
        }

        /**
         * @return the result for when an error occurs.
         * @param e the error that occurred
         */
        static LoadResult failure(Throwable e) {
            return new LoadResult(e);
        }
    }
}
