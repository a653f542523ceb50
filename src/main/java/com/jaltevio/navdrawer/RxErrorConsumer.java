/*
 * A shared subscriber error handler that rethrows any error, so a stream failure surfaces as a
 * crash instead of being ignored.
 */
package com.jaltevio.navdrawer;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

public final class RxErrorConsumer implements Consumer { // <Throwable>

    /**
     * One shared instance serves every subscriber, and the private constructor allows no other.
     */
    public final static RxErrorConsumer INSTANCE = new RxErrorConsumer();


    private RxErrorConsumer() {
    }


    @Override
    public final void accept(Object t) {
        // propagate always throws: runtime exceptions and errors unchanged, checked ones wrapped
        // in a RuntimeException.
        Exceptions.propagate(((Throwable)t));
        throw null;
    }
}
