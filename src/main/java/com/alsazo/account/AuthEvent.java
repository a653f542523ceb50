/*
 * Wraps a UserInfo payload in one of three event kinds, which callers create only through the
 * ofPrimary, ofSecondary and ofTertiary factories because every constructor is private. Equality
 * depends on both the runtime subclass and the payload.
 */
package com.alsazo.account;

public class AuthEvent {


    public final UserInfo payload;

    public static AuthEvent ofPrimary(UserInfo payload) {
        return new AuthEventPrimary(payload);
    }

    public static AuthEvent ofSecondary(UserInfo payload) {
        return new AuthEventSecondary(payload);
    }

    public static AuthEvent ofTertiary(UserInfo payload) {
        return new AuthEventTertiary(payload);
    }
    /**
     * Two events are equal only when they are the same subclass and their payloads are equal or
     * both null, so ofPrimary(u) never equals ofSecondary(u).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthEvent authEvent = (AuthEvent) o;

        return payload == authEvent.payload || payload != null && payload.equals(authEvent.payload);

    }

    /**
     * Uses only the payload, so events of different kinds with equal payloads hash alike; a null
     * payload hashes to 0.
     */
    @Override
    public int hashCode() {
        return payload != null ? payload.hashCode() : 0;
    }

    private AuthEvent(UserInfo payload) {
        this.payload = payload;
    }

    public static class AuthEventPrimary extends AuthEvent {

        private AuthEventPrimary(UserInfo payload) {
            super(payload);
        }
    }

    public static class AuthEventSecondary extends AuthEvent {

        private AuthEventSecondary(UserInfo payload) {
            super(payload);
        }
    }

    public static class AuthEventTertiary extends AuthEvent {

        private AuthEventTertiary(UserInfo payload) {
            super(payload);
        }
    }
}
