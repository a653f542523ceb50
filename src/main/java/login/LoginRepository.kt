package login

import android.content.Context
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
}
