/*
 * Gathers two ad-request parameters into static fields shared by every instance: the advertising
 * ID with its limit-tracking flag, and a latitude,longitude location string. fetchParams starts an
 * AsyncTask that reaches the Play services advertising ID client through reflection, and asks a
 * LocationProvider for location, which answers through onLocationResult. Each result path ends in
 * notifyCallback, which calls Callback.onParamsReady only once both statics are non-null. Failures
 * store empty strings, so readiness is still reached.
 */
package adserver.optout;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import adserver.log.EventTracker;
import adserver.log.Logger;

public class ParameterManager implements LocationProvider.LocationCallback {

    /**
     * Null means not fetched yet; an empty string means the fetch finished without an ID, which
     * still counts as ready.
     */
    public static String advertisingId;
    public static Boolean limitAdTracking;
    /**
     * Same convention: null until the first answer, empty after a failure, otherwise the cached
     * latitude,longitude text.
     */
    public static String location;

    public interface Callback {
        void onParamsReady();
    }

    private Callback callback;
    private Context context;

    public ParameterManager(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * getMethod finds only public methods, including inherited ones; a null parameterTypes array
     * matches a no-argument method, and a null instance invokes a static one.
     */
    private Object invokeMethod(Class clazz,
                                String methodName,
                                Object instance,
                                Class[] parameterTypes,
                                Object... parameterValues
    ) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method =
                clazz.getMethod(methodName, parameterTypes);
        return method.invoke(instance, parameterValues);
    }

    private Object invokeMethodOn(Object instance,
                                  String methodName,
                                  Class[] parameterTypes,
                                  Object... parameterValues
    ) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(instance.getClass(), methodName, instance, parameterTypes, parameterValues);
    }

    /**
     * The class is loaded by name at run time, so the ads identifier classes are not needed to
     * compile this class; when they are absent, the call throws ClassNotFoundException.
     */
    private Object invokeNamedMethod(String className,
                                     String methodName,
                                     Class[] parameterTypes,
                                     Object... parameterValues
    ) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(Class.forName(className), methodName, null, parameterTypes, parameterValues);
    }

    @Override
    public void onLocationResult(boolean success, String message) {
        if (success) {
            location = message;
            Logger.info("AsynchParameterManager", "Location received : " + location);
        } else {
            // getInstance returns null until EventTracker.init has run; that failure, like any
            // other in event logging, only produces a warning.
            try {
                EventTracker.getInstance().logEvent("loc-fail", false, message);
            }
            catch (Exception exception) {
                Logger.warning("AsynchParameterManager", "Fail to send event log");
            }
            // Empty rather than null, so isReady can still become true and a later fetchParams
            // requests location again.
            location = "";
        }
        notifyCallback();
    }

    private void requestLocation(Context context) {
        try {
            new LocationProvider(this).requestLocation(context);
        }
        catch (NoClassDefFoundError českáError) {
            // Reached when a class LocationProvider depends on cannot be loaded; this is reported
            // as an ordinary failure so location still becomes non-null.
            onLocationResult(false, "No play services");
        }
    }

    private Object getAdvertisingIdInfo(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return invokeNamedMethod(
                    "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                    "getAdvertisingIdInfo",
                    new Class[] { Context.class },
                    context
            );
    }

    private void notifyCallback() {
        if(callback == null) return;
        if (isReady()) {
            callback.onParamsReady();
        }
    }

    /**
     * Empty strings count as ready; hasAdvertisingId tells whether a real ID was obtained.
     */
    public boolean isReady() {
        return location != null && advertisingId != null;
    }

    public boolean hasAdvertisingId() {
        return isReady() && advertisingId != null && !advertisingId.isEmpty();
    }

    public void fetchParams() {
        // Only a null ID starts the task, so an empty ID is never fetched again, while an empty
        // location is requested again.
        if(advertisingId == null) new AdvertisingIdTask().execute();
        
        if(TextUtils.isEmpty(location)) requestLocation(context);
        else if(advertisingId != null) notifyCallback();
    }

    private class AdvertisingIdTask extends AsyncTask<Void, Void, Pair<String, Boolean>> {

        // run in background thread
        @Override
        protected Pair<String, Boolean> doInBackground(Void... params) {
            return fetchAdvertisingId(params);
        }

        // Perform when fetch completed
        @Override
        protected void onPostExecute(Pair<String, Boolean> result) {
            onAdvertisingIdFetched(result);
        }

        /**
         * Runs on the task's background thread; any Throwable, including a missing class, leaves
         * the defaults of an empty ID and false.
         */
        protected Pair<String, Boolean> fetchAdvertisingId(Void... params){
            String id = "";
            Boolean isLimitTrackingEnable = false;
            try {
                Object idInfo = getAdvertisingIdInfo(context);
                id = (String) invokeMethodOn(idInfo, "getId", null);
                isLimitTrackingEnable = (Boolean) invokeMethodOn(idInfo, "isLimitAdTrackingEnabled", null);
            } catch (Throwable exception) {
                Logger.error("AsynchParameterManager", "Exception while getting AdvertisingId", exception);
            }
            return new Pair<>(id, isLimitTrackingEnable);
        }

        protected void onAdvertisingIdFetched(Pair<String, Boolean> result) {
            super.onPostExecute(result);
            String id = "";
            // TextUtils.isEmpty also treats null as empty, so a null ID is stored as an empty
            // string.
            if (!TextUtils.isEmpty(result.first)) {
                Logger.info("AsynchParameterManager", "Advertising ID retrieved: " + result.first);
                id = result.first;
            }
            else {
                Logger.reportError("AsynchParameterManager", "AdversitingId is not available");
            }
            advertisingId = id;
            limitAdTracking = result.second;
            notifyCallback();
        }
    }
}
