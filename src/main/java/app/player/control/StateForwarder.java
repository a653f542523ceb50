/*
 * An Rx function that, for each TopicKey, calls FeedLoader.handleTopicUpdate with the stored
 * source observable and then returns that same observable, whatever the key.
 */
package app.player.control;

import app.podcasts.topic.TopicKey;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class StateForwarder implements Function {
    private final Observable source;

    public StateForwarder(Observable source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        Observable source = this.source;
        FeedLoader.handleTopicUpdate(source, (TopicKey) it);
        return source;
    }
}
