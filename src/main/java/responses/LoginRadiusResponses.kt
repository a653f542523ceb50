package responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The sign-in service's answer to an account deletion. */
@Keep
data class DeleteAccountResponse(@SerializedName("IsDeleted") val isDeleted: Boolean)

/** The sign-in service's answer to a secure one-time token request. */
@Keep
data class GenerateSottResponse(@SerializedName("Sott") val sott: String?)

/** The sign-in service's answer to an access-token refresh. */
@Keep
data class RefreshAccessTokenResponse(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("refresh_token") val refreshToken: String?,
)
