/*
 * Sends sampled event and error reports as HTTP requests to a configured collector URL, carrying
 * every key-value pair as a request header. init creates the single instance, and configure must
 * succeed before anything is sent, since enabled starts false and sampleRate starts at 0. Each
 * report merges base provider values, extra provider values, fixed os and event entries and the
 * caller's pairs. It then passes a random sampling check before being queued on the HTTP client.
 */
package adserver.log;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import net.jalvovia.ClientFactory;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpRequest;

/**
 * Sumologic remote log event tracker
 *
 * All events (debug, warning, error) are traced in asumologic collector.
 * collector and traced events depend on your configuration.
 * Here we only implements HTTP client (not sumologic client)
 * to issue request to collector.
 *
 * To initialize (in MainActivity) :
 * <pre>
 *     {@link EventTracker}.init(Context);
 * </pre>
 *
 * to set common parameter :
 *
 * <pre>
 *     {@link EventTracker}.getInstance().setBaseParams(ParamsProvider);
 * </pre>
 *
 * to log event :
 *
 * <pre>
 *      {@link EventTracker}.getInstance().logEvent("Event name", false, "key1", "value1", "key2", "value2");
 * </pre>
 *
 */
public class EventTracker {

    private static EventTracker instance;
    /**
     * Probability that a report is sent; configure sets it from "amount", or forces it to 0 or 1
     * from the module and app lists.
     */
    private double sampleRate = 0; // No logs by default
    private String module;
    private String packageName;
    private boolean enabled = false;
    private boolean sendErrors = false;
    private String collector = "";
    private ClientFactory builder;
    private HttpClient client;
    private ParamsProvider baseParams;
    private ParamsProvider extraParams;

    private EventTracker(Context context, String module) {
        if(context != null) {
            packageName = context.getPackageName();
        }
        this.module = module;
        builder = new ClientFactory();
        client = builder.newClient();
    }

    /**
     * Later puts overwrite earlier ones in this order: base values, extra values, os and event,
     * then caller pairs, so a caller key "event" replaces the event name.
     */
    private Map<String, String> buildParams(boolean extra, String event, Object... params) {
        Map<String, String> buffer = new HashMap<>();
        if(baseParams != null) {
            Params p = new Params();
            baseParams.fillParams(p);
            if (p.values.size() > 0) {
                buffer.putAll(p.values);
            }
        }
        if(extraParams != null && extra) {
            Params p = new Params();
            extraParams.fillParams(p);
            if (p.values.size() > 0) {
                buffer.putAll(p.values);
            }
        }
        buffer.put("os", "Android");
        buffer.put("event", event);

        String lastKey = null;
        // params alternate key and value; nulls become empty strings, and an odd trailing key is
        // dropped, e.g. ("a", 1, "b") gives a=1 only.
        for (Object object : params) {
            if(object == null) {
                object = "";
            }
            if(lastKey == null) {
                lastKey = String.valueOf(object);
                continue;
            } else {
                buffer.put(String.valueOf(lastKey), String.valueOf(object));
                lastKey = null;
            }
        }
        return buffer;
    }

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * Repeated calls keep the first instance and its module, and only refresh packageName when a
     * context is given.
     */
    public static EventTracker init(Context context) {
        if (instance == null) {
            instance = new EventTracker(context, "default");
        } else if(context != null) {
            instance.packageName = context.getPackageName();
        }
        return instance;
    }

    private void send(Map<String, String> buffer) {
        HttpRequest.RequestBuilder rb = builder.newRequestBuilder();
        // After reset the client is null, so every later send is skipped.
        if (rb != null && client != null) {
            rb.url(collector);
            rb.headers(buffer);
            HttpRequest r = rb.build();
            client.newCall(r).enqueue(new SumoCallback(this));
        }
    }

    /**
     * nextDouble returns a value in [0,1), so a rate of 0.25 passes about one check in four and a
     * rate of 1 always passes.
     */
    private boolean shouldSample() {
        Random rand = new Random();
        double value = rand.nextDouble();
        return value <= sampleRate;
    }

    public void configure(String jsonconfig) {
        if(TextUtils.isEmpty(jsonconfig)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonconfig);
            json = json.getJSONObject("sumologic");
            sampleRate = json.getDouble("amount");
            collector = json.getString("collector");
            sendErrors = json.getBoolean("errors");
            // enabled is set before the list lookups, so a missing disabledModulesAndroid or apps
            // array throws into the catch and turns it back off.
            enabled = true;
            JSONArray disabledModules = json.getJSONArray("disabledModulesAndroid");
            int nd = disabledModules.length();
            for (int i = 0; i < nd; i++) {
                if (disabledModules.getString(i).equals(this.module)) {
                    // A disabled module keeps enabled true, but with a rate of 0 almost no report
                    // passes sampling.
                    sampleRate = 0;
                    return;
                }
            }
            JSONArray enabledApps = json.getJSONArray("apps");
            if (packageName != null) {
                int na = enabledApps.length();
                for (int i = 0; i < na; i++) {
                    if (packageName.equals(enabledApps.getString(i))) {
                        // A listed app package sends every report, whatever the amount.
                        sampleRate = 1;
                        return;
                    }
                }
            }

        } catch (Exception e) {
            enabled = false;
            Logger.warning("RemoteLog", "Could not parse sumologic settings: " + e);
        }
    }

    public void logEvent(String event, boolean extra, Object... params) {
        if(!enabled || TextUtils.isEmpty(event) || !shouldSample()) {
            return;
        }
        send(buildParams(extra, event, params));
    }

    public void setExtraParams(ParamsProvider extraParams) {
        this.extraParams = extraParams;
    }

    void logError(Object... params) {
        // Errors also need the errors flag, and they always include the extra provider values.
        if(!enabled || !sendErrors || !shouldSample()) {
            return;
        }
        send(buildParams(true, "error", params));
    }

    public void reset() {
        this.baseParams = null;
        this.extraParams = null;
        this.client = null;
    }

    public void setBaseParams(ParamsProvider baseParams) {
        this.baseParams = baseParams;
    }
}
