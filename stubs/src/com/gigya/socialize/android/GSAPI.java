package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import stubs.signin.SignInService;

/**
 * Stand-in for the sign-in service SDK (Gigya 3.x is not served): the members the app calls. Each
 * request is answered by the in-memory {@link SignInService} and delivered, like the SDK does, to
 * the listener on the main thread. Social providers have no sign-in screen here, so a provider
 * login is answered as cancelled.
 */
public class GSAPI {
    private static GSAPI instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String apiKey;

    public static synchronized GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    public boolean isInitialized() {
        return apiKey != null;
    }

    public void initialize(Context context, String apiKey, String domain) {
        this.apiKey = apiKey;
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        GSResponse response = SignInService.get().handle(method, params == null ? new GSObject() : params);
        main.post(() -> listener.onGSResponse(method, response, context));
    }

    public void login(Activity activity, GSObject params, GSResponseListener listener, Object context) throws Exception {
        GSResponse response = new GSResponse("socialize.login", 200001, "Operation canceled",
                "no sign-in screen for provider " + params.getString("provider", ""), new GSObject());
        main.post(() -> listener.onGSResponse("socialize.login", response, context));
    }

    public void logout() {
        SignInService.get().handle("accounts.logout", new GSObject());
    }

    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
