/*
 * Declares only abstract getters, so a subclass decides how the row id, TransportContext and Event
 * are kept and returned.
 */
package app.events.store;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * An event as EventStore keeps it: its row id, transport context and event.
 */
public abstract class PersistedEventBase {

    public abstract long getEventId();

    public abstract TransportContext getTransportContext();

    public abstract Event getEvent();
}
