/*
 * Immutable record of a dropped event's time and reason, built through DroppedEventBuilder, whose
 * defaults are time 0 and REASON_UNKNOWN.
 */
package event;

import com.google.firebase.encoders.proto.ProtoEnum;

public final class DroppedEvent {
    /**
     * Built with the builder's defaults, so it holds time 0 and REASON_UNKNOWN.
     */
    private static final DroppedEvent DEFAULT = builder().build();
    private final long eventTime;
    private final Reason reason;

    /**
     * Package-private, so code outside the package goes through builder().
     */
    DroppedEvent(long eventTime, Reason reason) {
        this.eventTime = eventTime;
        this.reason = reason;
    }

    public static DroppedEventBuilder builder() {
        return new DroppedEventBuilder();
    }

    public long getEventTime() {
        return eventTime;
    }

    public Reason getReason() {
        return reason;
    }

    public enum Reason implements ProtoEnum {
        REASON_UNKNOWN(0),
        MESSAGE_TOO_OLD(1),
        CACHE_FULL(2),
        PAYLOAD_TOO_BIG(3),
        MAX_RETRIES_REACHED(4),
        INVALID_PAYLOD(5),
        SERVER_ERROR(6);

        private final int code;

        private Reason(int code) {
            this.code = code;
        }

        /**
         * Returns the code given in the constructor, not ordinal(); here the two coincide (0 to
         * 6), but reordering the constants would change only ordinal.
         */
        @Override
        public int getNumber() {
            return this.code;
        }
    }

    public static final class DroppedEventBuilder {
        private long eventTime = 0L;
        private Reason reason;

        DroppedEventBuilder() {
            this.reason = Reason.REASON_UNKNOWN;
        }

        public DroppedEvent build() {
            return new DroppedEvent(this.eventTime, this.reason);
        }

        public DroppedEventBuilder setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        /**
         * Stores the argument as given, including null; nothing checks it.
         */
        public DroppedEventBuilder setReason(Reason reason) {
            this.reason = reason;
            return this;
        }
    }
}
