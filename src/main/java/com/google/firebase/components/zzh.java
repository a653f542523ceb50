/*
 * Publishes events to handlers that are subscribed per exact event class, each handler running its
 * events on the executor it was subscribed with. Handlers without their own executor get the
 * default executor given to the constructor. While the pending queue exists, publish only stores
 * events. The no-argument zza() removes the queue once and replays what was stored, after which
 * publish dispatches at once. The subscriber map and the queue are the shared state, and both are
 * guarded by this object's monitor.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    private final Executor zzc;
    /**
     * Keyed by the exact event class, with each inner map going from handler to executor.
     * Subscribing the same handler again only replaces its executor, so it is never called twice
     * for one event. The inner maps are ConcurrentHashMaps because publish iterates them outside
     * the lock while subscribe and unsubscribe may change them.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza = new HashMap<>();
    /**
     * A non-null value means events are still being held. Only zza() sets it to null, and nothing
     * ever creates a new queue.
     */
    private Queue<Event<?>> zzb = new ArrayDeque<>();

    zzh (final Executor executor) {
        this.zzc = executor;
    }

    static void access$6900 (final Map.Entry entry, final Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    @Override
    public void publish (final Event<?> event) {
        Preconditions.checkNotNull(event);
        // The check and the add share one lock with the drain in zza(), so an event is either
        // queued before the drain or dispatched directly, never both.
        synchronized (this) {
            if (this.zzb != null) {
                this.zzb.add(event);
                return;
            }
        }
        // The handler set is fetched under the lock, but iteration and executor submission happen
        // outside it, so handlers subscribed or removed meanwhile may or may not see this event.
        final Iterator<Map.Entry<EventHandler<Object>, Executor>> iterator = this.zza(event).iterator();
        while (iterator.hasNext()) {
            final Map.Entry<EventHandler<Object>, Executor> next = iterator.next();
            next.getValue().execute(zzi.zza(next, event));
        }
    }

    @Override
    public <T> void subscribe (final Class<T> clazz, final EventHandler<? super T> eventHandler) {
        this.subscribe(clazz, this.zzc, eventHandler);
    }

    @Override
    public synchronized <T> void subscribe (final Class<T> clazz, final Executor executor, final EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        if (!this.zza.containsKey(clazz)) {
            this.zza.put(clazz, new ConcurrentHashMap<>());
        }
        this.zza.get(clazz).put((EventHandler<Object>) eventHandler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe (final Class<T> clazz, final EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(eventHandler);
        if (!this.zza.containsKey(clazz)) {
            return;
        }
        final ConcurrentHashMap<EventHandler<Object>, Executor> concurrentHashMap = this.zza.get(clazz);
        concurrentHashMap.remove(eventHandler);
        // Dropping the emptied inner map lets a later publish for this class take the empty-set
        // path in zza(Event).
        if (concurrentHashMap.isEmpty()) {
            this.zza.remove(clazz);
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza (final Event<?> event) {
        // Lookup uses only event.getType(), so handlers subscribed to a supertype or an interface
        // of that type do not receive the event.
        final ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.zza.get(event.getType());
        if (handlers == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    // Stops queueing and publishes the events queued so far.
    final void zza () {
        Queue<Event<?>> pendingEvents = null;
        synchronized (this) {
            // Only the first call finds a queue; any later call sees null and does nothing.
            if (this.zzb != null) {
                pendingEvents = this.zzb;
                this.zzb = null;
            }
        }
        if (pendingEvents != null) {
            Iterator<Event<?>> iterator = pendingEvents.iterator();
            while (iterator.hasNext()) {
                // zzb is already null here, so each replayed event goes straight to dispatch.
                // Events published by other threads during this loop also dispatch directly and
                // can interleave with the replayed ones.
                this.publish(iterator.next());
            }
        }
    }
}
