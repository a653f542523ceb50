/*
 * Interface whose fillParams adds key-value pairs to a fresh Params; EventTracker calls it for
 * every event, so the values may change between events.
 */
package adserver.log;

/**
 * SumoLogic common application parameters
 *
 * Common application parameters must be configured and then application can log events
 * with same common parameters. Event are to be logged in {@link EventTracker#logEvent(String, boolean, Object...)}
 * Here, you provide extennal parameter provider that can be updated
 *
 * @see EventTracker
 *
 */
public interface ParamsProvider {

    void fillParams(Params params);
}
