package usermapper

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.jaltevio.domain.model.auth.UserInfo

/** The user of a sign-in answer, or null when it failed. */
fun Result<UserInfo, Throwable>.toUserInfo(): UserInfo? = get()
