/*
 * Defines a closeable store of transport events. Events are persisted per TransportContext and
 * come back as PersistedEventBase records. Batches of records can then be loaded, deleted or
 * marked as failed, and next-call times are kept per context.
 */
package app.events.store;

import java.io.Closeable;

import com.google.android.datatransport.Event;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore extends Closeable {
    void deleteEvents(Iterable iterable);

    long getLastEventTime(TransportContext transportContext);

    int getEventCount();

    boolean hasPendingEvents(TransportContext transportContext);

    Iterable loadAllEvents();

    Iterable loadEvents(TransportContext transportContext);

    PersistedEventBase persist(TransportContext transportContext, Event event);

    void recordFailures(Iterable iterable);

    void recordNextCallTime(TransportContext transportContext, long nextCallTime);
}
