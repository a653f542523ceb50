/*
 * Tracks a sliding session: every getSessionId call stamps the current time and replaces the id
 * only when more than timeoutMinutes have passed since the previous stamp.
 */
package app.tracking.session

import app.events.mapper.UserEvent
import java.util.concurrent.TimeUnit

class SessionManager constructor(private val sessionIdFactory: SessionIdFactory, private val timeProvider: TimeProvider) {

    private lateinit var sessionId: String
    private var lastEventTime: Long = 0
    lateinit var session: UserEvent.Session

    constructor() : this(SessionIdFactory.RandomUuidFactory(), TimeProvider.SystemTimeProvider()) {}

    private val currentTime: Long
        get() = timeProvider.obtain()

    private fun createSessionId(): String =
            sessionIdFactory.generate()

    // A new session id is only created once the previous session has timed out
    private fun refreshSession() {
        if (isSessionExpired) {
            sessionId = createSessionId()
        }
        lastEventTime = currentTime
    }

    fun startSession(userEventSession: UserEvent.Session) {
        this.session = userEventSession
        // On the first call lastEventTime is 0, so with a wall-clock time provider the gap exceeds
        // the timeout and a fresh id is generated.
        sessionId = getSessionId()
        lastEventTime = currentTime
    }

    /**
     * Strictly greater: with the 30-minute timeout a gap of exactly 1,800,000 ms keeps the
     * session, while 1,800,001 ms expires it.
     */
    val isSessionExpired: Boolean
        get() = currentTime - lastEventTime > TimeUnit.MINUTES.toMillis(timeoutMinutes)

    val hasStarted: Boolean
        get() = lastEventTime > 0

    fun getSessionId(): String {
        refreshSession()
        return sessionId
    }

    companion object {
        private var timeoutMinutes = 30L
    }
}
