package sa

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.jaltevio.auth.data.api.LoginRadiusApi
import com.jaltevio.auth.model.LoginRadiusErrorResponse
import com.jaltevio.auth.model.ProxyNewsApiBody
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.UserInfo
import errors.AuthErrorType
import java.io.IOException
import java.net.URLEncoder
import login.LoginRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.signin.GoogleSignInStandIn

/**
 * E-mail sign-in through the sign-in service (LoginRadius' identity API at [baseUrl]): a successful log-in is
 * kept by [loginRepository]. A refusal comes back as an [AuthException] labelled with the service's description.
 */
class LoginActivityRepository(
    private val baseUrl: () -> String,
    private val loginRepository: LoginRepository,
) {
    private val client = OkHttpClient()
    private val gson = Gson()

    /** Logs in with e-mail and password (blocking; call it off the main thread). */
    fun login(email: String, password: String): Result<UserInfo, AuthException> {
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("password", password)
        }
        return post("identity/v2/auth/login", body).let { answer ->
            when (answer) {
                is Ok -> Ok(loginRepository.signIn(answer.value))
                is Err -> answer
            }
        }
    }

    /** Signs in with the device's Google account (Google's sign-in: the stand-in, which has none here, so it is cancelled). */
    fun googleSignIn(): Result<UserInfo, AuthException> = GoogleSignInStandIn.signIn()?.let { Ok(loginRepository.signIn(it)) }
        ?: Err(AuthException.Builder(AuthErrorType.UNEXPECTED_ERROR).addLabel(GOOGLE_SIGN_IN_CANCELLED).build())

    /** Registers an unverified account with e-mail and password; the service mails the verification link. */
    fun register(email: String, password: String): Result<Unit, AuthException> {
        val address = JsonObject().apply {
            addProperty("Type", "Primary")
            addProperty("Value", email)
        }
        val body = JsonObject().apply {
            add("Email", JsonArray().apply { add(address) })
            addProperty("Password", password)
        }
        return when (val answer = post("identity/v2/auth/register", body)) {
            is Ok -> Ok(Unit)
            is Err -> answer
        }
    }

    /** Verifies the address with the token of the mailed verification link. */
    fun verifyEmail(token: String): Result<Unit, AuthException> =
        when (val answer = send("GET", "identity/v2/auth/email?verificationtoken=$token", null)) {
            is Ok -> Ok(Unit)
            is Err -> answer
        }

    /** Asks for the verification mail again. */
    fun resendVerification(email: String): Result<Unit, AuthException> =
        when (val answer = send("PUT", "identity/v2/auth/register", JsonObject().apply { addProperty("email", email) })) {
            is Ok -> Ok(Unit)
            is Err -> answer
        }

    /** Asks for the mail with a password-reset link; an address with no account is ACCOUNT_DOES_NOT_EXIST. */
    fun forgotPassword(email: String): Result<Unit, AuthException> =
        when (val answer = post("identity/v2/auth/password", JsonObject().apply { addProperty("email", email) })) {
            is Ok -> Ok(Unit)
            is Err -> answer
        }

    /** Sets a new password with the token of the reset mail. */
    fun resetPassword(token: String, password: String): Result<Unit, AuthException> {
        val body = JsonObject().apply {
            addProperty("resettoken", token)
            addProperty("password", password)
        }
        return when (val answer = send("PUT", "identity/v2/auth/password/reset", body)) {
            is Ok -> Ok(Unit)
            is Err -> answer
        }
    }

    /** The profile of the session [token] at the sign-in service. */
    fun account(token: String): Result<UserInfo, AuthException> =
        when (val answer = send("GET", "identity/v2/auth/account?access_token=$token", null)) {
            is Ok -> Ok(UserInfo(answer.value.get("Uid").asString, answer.value.getAsJsonArray("Email")[0].asJsonObject.get("Value").asString,
                answer.value.get("UserName")?.takeUnless { it.isJsonNull }?.asString.orEmpty()))
            is Err -> answer
        }

    /** Whether [nickname] is free at the sign-in service; a taken one is ERROR_INVALID_NICKNAME. */
    fun validateNickname(nickname: String): Result<Boolean, AuthException> =
        when (val answer = send("GET", "identity/v2/auth/username?username=${URLEncoder.encode(nickname, "UTF-8")}", null)) {
            is Ok -> if (answer.value.get("IsExist").asBoolean) {
                Err(AuthException.Builder(AuthErrorType.ERROR_INVALID_NICKNAME).addLabel(USERNAME_TAKEN).build())
            } else {
                Ok(true)
            }
            is Err -> answer
        }

    /** Sets the username of the session [token]'s account. */
    fun updateProfile(token: String, nickname: String): Result<Unit, AuthException> =
        when (val answer = send("PUT", "identity/v2/auth/account?access_token=$token", JsonObject().apply { addProperty("UserName", nickname) })) {
            is Ok -> Ok(Unit)
            is Err -> answer
        }

    /** Deletes the signed-in [userInfo]'s account through the news API's proxy of the sign-in service, then signs out. */
    suspend fun deleteAccount(userInfo: UserInfo): Result<Boolean, AuthException> {
        val api = Retrofit.Builder().baseUrl(baseUrl()).addConverterFactory(GsonConverterFactory.create()).build()
            .create(LoginRadiusApi::class.java)
        val response = try {
            api.deleteAccount(baseUrl() + "loginradius/proxy/v2", ProxyNewsApiBody.deleteAccount(userInfo.uid, loginRepository.getToken()), "")
        } catch (e: IOException) {
            return Err(AuthException.Builder(AuthErrorType.ERROR_NO_INTERNET_CONNECTION).setThrowable(e).build())
        }
        if (!response.isSuccessful) {
            return Err(error(response.errorBody()?.string().orEmpty()))
        }
        loginRepository.logout()
        return Ok(response.body()?.isDeleted == true)
    }

    private fun post(path: String, body: JsonObject): Result<JsonObject, AuthException> = send("POST", path, body)

    private fun send(method: String, path: String, body: JsonObject?): Result<JsonObject, AuthException> {
        val request = Request.Builder().url(baseUrl() + path)
            .method(method, body?.toString()?.toRequestBody("application/json".toMediaType())).build()
        return try {
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    Ok(gson.fromJson(text, JsonObject::class.java))
                } else {
                    Err(error(text))
                }
            }
        } catch (e: IOException) {
            Err(AuthException.Builder(AuthErrorType.ERROR_NO_INTERNET_CONNECTION).setThrowable(e).build())
        }
    }

    private fun error(text: String): AuthException {
        val error = try {
            gson.fromJson(text, LoginRadiusErrorResponse::class.java)
        } catch (e: JsonParseException) {
            null
        }
        val type = when (error?.errorCode) {
            UNKNOWN_EMAIL -> AuthErrorType.ACCOUNT_DOES_NOT_EXIST
            UNKNOWN_VERIFICATION_TOKEN -> AuthErrorType.INVALID_EMAIL_VERIFICATION_LINK
            else -> AuthErrorType.INVALID_ARGUMENT
        }
        return AuthException.Builder(type).addLabel(error?.description.orEmpty()).setServerResponse(text).build()
    }

    private companion object {
        /** The label of a username that another account has. */
        const val USERNAME_TAKEN = "The username is already taken."

        /** The label of a Google sign-in that ended without an account. */
        const val GOOGLE_SIGN_IN_CANCELLED = "The Google sign-in was cancelled."

        /** The service's error code for an address that no account has. */
        const val UNKNOWN_EMAIL = 938

        /** The service's error code for a verification token that is unknown or used. */
        const val UNKNOWN_VERIFICATION_TOKEN = 974
    }
}
