/*
 * Turns raw touches and scroll changes on a view into two callbacks on an AdapterPayload: onMove
 * for any finger movement or scroll, and onTap when a press ends without moving more than 10
 * pixels. The constructor picks which view to watch for scrolling, wraps the payload in weakly
 * held scroll listeners and registers them through bindListener. onTouch only sees touches once
 * the caller installs this object as the view's touch listener. detach stops all callbacks, and
 * destroy detaches and then drops the view and wrappers, so destroy must be the last call.
 */
package app.touch;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

import adserver.log.EventTracker;
import adserver.log.Logger;

/**
 * Controls touches on a view
 * <ul>
 * <li> If target move, motion event is called
 * <li> If ACTION_UP, and nothing else happens, call tap event
 * </ul>
 * This code relies on the scrollview to detect moves; a wrap-content WebView is
 * replaced by its enclosing scroll view.
 */

public class AdapterViewController implements View.OnTouchListener {

    /**
     * True from ACTION_DOWN until a move strays beyond 10 pixels on either axis; onTap fires on
     * ACTION_UP only while it is still true.
     */
    private boolean tapPending = false;
    private float downX;
    private float downY;

    /**
     * Held as Object and cast only inside bindListener's try block; it stays null when the wrapper
     * class cannot be loaded, and bindListener then falls back to the tree observer.
     */
    private Object scrollChangeListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Starts as the constructor's view but may be replaced by an enclosing ScrollView or
     * NestedScrollView; all scroll registration and removal goes through this field.
     */
    private ViewGroup scrollView;
    private AdapterPayload listener;

    @SuppressLint("NewApi")
    public AdapterViewController(final ViewGroup view, AdapterPayload listener) {
        scrollView = view;
        this.listener = listener;
        this.scrollChangedListener = new WeakScrollChangedListener(listener);

        // For a WebView with wrap-content height, the nearest ScrollView or NestedScrollView above
        // it becomes the scroll source; if none is found, the WebView itself is kept.
        if (scrollView instanceof WebView &&
                scrollView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT &&
                scrollView.getParent() != null) {
            ViewParent ancestor = scrollView.getParent();
            // The walk moves up before testing, so the direct parent is never checked; it stops at
            // the first matching ancestor or at the root.
            while ((ancestor.getParent()) != null) {
                ancestor = ancestor.getParent();
                if (ancestor instanceof ScrollView || ancestor instanceof NestedScrollView) {
                    scrollView = (ViewGroup) ancestor;
                    break;
                }
            }
        }

        // WeakScrollChangeListener implements View.OnScrollChangeListener, which older runtimes
        // lack; loading it there throws NoClassDefFoundError, which is caught so construction
        // still succeeds with only the tree-observer wrapper.
        try {
            this.scrollChangeListener = new WeakScrollChangeListener(listener);

            if (view != null && view.getContext() != null) {
                EventTracker ev = EventTracker.init(view.getContext());
                ev.logEvent("touchControllerBug_0", true);
            }
        } catch (NoClassDefFoundError e) {
            if (view != null && view.getContext() != null) {
                EventTracker ev = EventTracker.init(view.getContext());
                ev.logEvent("touchControllerBug_1", true);
            }
        }

        // Registers scroll wrappers around this payload; a later bindListener call wraps its own.
        bindListener(listener);
    }

    /**
     * (Re-)add scroll listener.
     */
    @SuppressLint("NewApi")
    public void bindListener(AdapterPayload listener) {
        this.listener = listener;
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        scrollChangedListener = new WeakScrollChangedListener(listener);
        if (scrollChangeListener != null) {
            scrollChangeListener = new WeakScrollChangeListener(listener);
        }

        // Scroll containers get the per-view scroll listener; a missing class or method on older
        // runtimes falls back to the ViewTreeObserver callback, which fires when anything in the
        // view tree scrolls.
        if (scrollView instanceof ScrollView || scrollView instanceof NestedScrollView) {
            try {
                scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) scrollChangeListener);
            } catch (NoClassDefFoundError | NoSuchMethodError error) {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            }
        } else {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    /**
     * Afterwards scrollView is null, so detach and bindListener would throw; call this once, when
     * the controller is finished.
     */
    public void destroy() {
        detach();
        scrollChangeListener = null;
        scrollChangedListener = null;
        scrollView = null;
        Logger.debug("TouchController", "Clean touchController");
    }

    /**
     * Lets a caller report a scroll it detected itself; does nothing once detach has cleared the
     * payload.
     */
    public void notifyScroll() {
        if (listener != null) listener.onMove();
    }

    /**
     * Manually get the motion event
     *
     * @param v     the touched view
     * @param event the motion event
     * @return false to keep normally captured by the view
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer-index bits so the action compares against the plain
        // constants.
        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapPending = true;
                break;

            case MotionEvent.ACTION_UP:
                if (tapPending && listener != null) {
                    listener.onTap();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Either axis beyond 10 cancels the tap: a press at (100, 100) moved to (105, 112)
                // has dy 12, so the later ACTION_UP fires no onTap.
                if (tapPending && (Math.abs(downX - event.getX()) > 10 || Math.abs(downY - event.getY()) > 10)) {
                    tapPending = false;
                }

                if (listener != null) {
                    listener.onMove();
                }
                // Returning false on every action leaves the view's own handling, such as
                // scrolling and clicks, untouched.
                return false;
            default:
                // Nothing special here
        }

        return false;
    }

    /**
     * Removal runs on both paths because bindListener may have used either one; afterwards onTouch
     * and notifyScroll stop calling the payload.
     */
    public void detach() {
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(null);
        }
        listener = null;
    }

    /*******************
     * Private classes *
     *******************/

    private static final class WeakScrollChangedListener
            implements ViewTreeObserver.OnScrollChangedListener {

        /**
         * Weak, so the registration on the view tree does not by itself keep the payload alive;
         * once the payload is collected, scroll events are ignored.
         */
        private final WeakReference<AdapterPayload> listenerRef;

        WeakScrollChangedListener(AdapterPayload listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onScrollChanged() {
            AdapterPayload listener = listenerRef.get();
            if (listener != null) {
                listener.onMove();
            }
        }
    }

    /**
     * Same weak forwarding as above, for the per-view scroll callback; the scroll offsets it
     * receives are ignored.
     */
    private static final class WeakScrollChangeListener implements View.OnScrollChangeListener {

        private final WeakReference<AdapterPayload> listenerRef;

        WeakScrollChangeListener(AdapterPayload listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            AdapterPayload listener = listenerRef.get();
            if (listener != null) {
                listener.onMove();
            }
        }
    }

}
