/*
 * Lists the states a topics refresh can report (loading, refreshed, empty or failed) as stateless
 * singletons.
 */
package discover.data

sealed class TopicsUpdateEvent{
    object TopicsEmpty : TopicsUpdateEvent()
    object TopicsRefreshed : TopicsUpdateEvent()
    object TopicsLoadFailed : TopicsUpdateEvent()
    object TopicsLoading : TopicsUpdateEvent()
}
