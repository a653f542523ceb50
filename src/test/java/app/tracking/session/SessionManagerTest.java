package app.tracking.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import app.events.mapper.UserEvent;

/** The collector's sessions: events within 30 minutes of the last share its id, a later one starts a new id. */
public class SessionManagerTest {

    private long now = TimeUnit.DAYS.toMillis(1);
    private int ids;

    @Test
    public void aSessionLastsUntilThirtyMinutesWithoutEvents() {
        SessionManager sessions = new SessionManager(() -> "session-" + (++ids), () -> now);
        sessions.startSession(new UserEvent.Session("user-1", null));
        String first = sessions.getSessionId();

        now += TimeUnit.MINUTES.toMillis(29);
        assertEquals(first, sessions.getSessionId());
        now += TimeUnit.MINUTES.toMillis(29);
        assertEquals(first, sessions.getSessionId());

        now += TimeUnit.MINUTES.toMillis(31);
        assertNotEquals(first, sessions.getSessionId());
    }
}
