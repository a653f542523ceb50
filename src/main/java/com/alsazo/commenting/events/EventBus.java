/*
 * Broadcasts published events only to current subscribers; ofType delivers just the instances of
 * the requested class, cast to it.
 */
package com.alsazo.commenting.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {
	private PublishSubject<Event2> subject = PublishSubject.create();

	public void publish(Event2 event) {
		subject.onNext(event);
	}

	public <T> Observable<T> ofType(Class<T> kls) {
		return subject.hide().filter(kls::isInstance).cast(kls);
	}
}
