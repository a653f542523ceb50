/*
 * Holder for the string map a ParamsProvider fills; EventTracker creates a new one for each event
 * and copies its entries.
 */
package adserver.log;

import java.util.HashMap;
import java.util.Map;

/**
 * SumoLogic common params
 *
 * Common application parameters must be configured and then application can log events
 * with same common parameters. Event are to be logged in {@link EventTracker#logEvent(String, boolean, Object... )}
 *
 * @see EventTracker
 */
public class Params {
    public Map<String, String> values;

    public Params() {
        values = new HashMap<>();
    }
}
