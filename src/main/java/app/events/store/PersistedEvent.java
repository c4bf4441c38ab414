/*
 * An immutable record pairing a stored event's id with its TransportContext and Event, with
 * equality and hashing defined on all three fields.
 */
package app.events.store;

import com.google.android.datatransport.Event;

import com.google.android.datatransport.runtime.TransportContext;

final class PersistedEvent extends PersistedEventBase {
  private final long eventId;
  private final TransportContext transportContext;
  private final Event event;

  PersistedEvent(long id, TransportContext transportContext, Event event) {
    this.eventId = id;
    // The null checks run on the context first, so when both are null the message names
    // transportContext.
    if (transportContext != null) {
      this.transportContext = transportContext;
      if (event != null) {
        this.event = event;
        return;
      }
      throw new NullPointerException("Null event");
    }
    throw new NullPointerException("Null transportContext");
  }

  @Override
  public Event getEvent() {
    return this.event;
  }

  @Override
  public long getEventId() {
    return this.eventId;
  }

  @Override
  public TransportContext getTransportContext() {
    return this.transportContext;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Any PersistedEventBase can compare equal, not just this class, because the other side is
    // read through its getters.
    if (!(obj instanceof PersistedEventBase)) {
      return false;
    }
    PersistedEventBase persistedEventBase = (PersistedEventBase) obj;
    if (this.eventId != persistedEventBase.getEventId() || !this.transportContext.equals(persistedEventBase.getTransportContext()) || !this.event.equals(persistedEventBase.getEvent())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    long id = this.eventId;
    // The 64-bit id is folded by xoring its upper and lower halves. The context and event hashes
    // are then mixed in with the multiplier 1000003, covering the same fields equals compares.
    return (((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003 ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
  }

  @Override
  public String toString() {
    return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
  }
}
