/*
 * Singleton error Consumer for the splash subscription; the received object is cast to Throwable
 * before being passed to Exceptions.propagate.
 */
package com.solrodor.news.ui.splash;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {}

    @Override
    public final void accept(Object err) {
        throw Exceptions.propagate((Throwable)err);
    }
}
