package login

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.google.gson.JsonObject
import com.jaltevio.domain.model.auth.UserInfo

/** Reads the signed-in user's id. */
interface LoginAccessor {
    fun getUserId(): String?
}

/**
 * The newer version's signed-in user. Sign-in itself (LoginRadius) is not rebuilt here: the user is the one
 * that a sign-in stored in the preferences (`uid`, `email`), and nobody is signed in until then.
 */
class LoginRepository(context: Context) : LoginAccessor {
    private val preferences = context.getSharedPreferences("newer_login", Context.MODE_PRIVATE)

    override fun getUserId(): String? = preferences.getString("uid", null)

    fun currentUserId(): String? = getUserId()

    fun isLoggedIn(): Boolean = getUserId() != null

    /** The login state is read from the preferences when asked, so it is always ready. */
    suspend fun awaitReady() = Unit

    fun isEmailVerified(): Boolean = preferences.getBoolean("emailVerified", false)

    fun currentUser(): Result<UserInfo, Throwable> {
        val uid = getUserId() ?: return Err(IllegalStateException("Nobody is signed in"))
        return Ok(UserInfo(uid, preferences.getString("email", "") ?: ""))
    }

    suspend fun fetchUserInfo(): Result<UserInfo, Throwable> = currentUser()

    /** Keeps the user of a sign-in service's log-in answer ({access_token, Profile{Uid, Email, EmailVerified}}) signed in. */
    fun signIn(answer: JsonObject): UserInfo {
        val profile = answer.getAsJsonObject("Profile")
        val user = UserInfo(profile.get("Uid").asString, profile.getAsJsonArray("Email")[0].asJsonObject.get("Value").asString)
        preferences.edit().putString("uid", user.uid).putString("email", user.email)
            .putBoolean("emailVerified", profile.get("EmailVerified").asBoolean)
            .putString("token", answer.get("access_token").asString).apply()
        return user
    }

    /** Signs the user out: the stored user is forgotten. */
    fun logout() {
        preferences.edit().clear().apply()
    }

    // What the article comments ask: the signed-in user, their e-mail and session, and when that changes.
    fun getUserInfo(): Result<UserInfo, Throwable> = currentUser()

    fun getEmail(): String = preferences.getString("email", "") ?: ""

    fun isRegistrationComplete(): Boolean = isLoggedIn() && isEmailVerified()

    /** The session the comments page signs the user in with ("" when nobody is signed in). */
    fun getRedirectUrl(): String = preferences.getString("token", "") ?: ""

    /** Whether someone is signed in, now and on each change. */
    fun observeAuthState(): Flow<Boolean> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(isLoggedIn()) }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        send(isLoggedIn())
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()
}
