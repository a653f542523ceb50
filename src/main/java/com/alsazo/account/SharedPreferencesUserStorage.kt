/*
 * Stores a UserInfo as separate string entries in one private SharedPreferences file and rebuilds
 * it on read. setDetails writes each field and encodes the providers as fixed key strings joined
 * by CsvUtils. getResults reads them back and parses the providers, or returns a failure carrying
 * a generic error label when the file holds nothing. hasDetails and clear act on the whole file,
 * so any key in it counts as stored details.
 */
package com.alsazo.account

import android.content.Context
import android.content.SharedPreferences
import app.resources.strings.StringIds

internal class SharedPreferencesUserStorage(
    private val context: Context
) : RegistrationDetailsStore {

    /**
     * Looked up again on every access rather than held in a field; each lookup names the same
     * file, so writes and reads meet.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(
            "trinity.mirror.user.preferences",
            Context.MODE_PRIVATE
        )

    override fun setDetails(userInfo: UserInfo) {

        with(preferences.edit()) {
            putString("trinity.mirror.user.email", userInfo.email)
            putString("trinity.mirror.user.name", userInfo.name)
            putString("trinity.mirror.user.lastName", userInfo.lastName)
            putString("trinity.mirror.user.imageUrl", userInfo.imageUrl)
            putString("trinity.mirror.user.nickname", userInfo.nickName)
            putString("trinity.mirror.user.uid", userInfo.uid)
            putString("trinity.mirror.user.providers", encodeProviders(userInfo.providers))
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a getResults right after sees the new values.
            apply()
        }

    }

    /**
     * True as soon as any key exists, not only once all seven fields are present.
     */
    override fun hasDetails(): Boolean = preferences.all.isEmpty().not()

    override fun clear() {

       preferences.edit().clear().apply()

    }

    private fun parseProviders(serializedProviders: String?): Set<Provider> {

        val nullEmpty = serializedProviders.isNullOrEmpty()

        if(nullEmpty) {
            return emptySet()
        }
        // The assertion holds because null and empty input returned above; any token
        // decodeProvider doesn't recognise throws IllegalArgumentException.
        return CsvUtils.split(serializedProviders!!).map(::decodeProvider).toSet()


    }

    override fun getResults(): AccountResult<UserInfo> {

        if (hasDetails().not()) {

            val builder = SsoError.SsoErrorBuilder(0)

            builder.addLabel(context.getString(StringIds.trinity_mirror_error_generic_error))

            return AccountResult.failure(builder.build())

        }

        return with(preferences) {

            // Missing keys read back as empty strings, so a partly written file still yields a
            // UserInfo.
            val email = getString("trinity.mirror.user.email", "")!!
            val name = getString("trinity.mirror.user.name", "")!!
            val lastName = getString("trinity.mirror.user.lastName", "")!!
            val imageUrl = getString("trinity.mirror.user.imageUrl", "")!!
            val nickname = getString("trinity.mirror.user.nickname", "")!!

            val uId = getString("trinity.mirror.user.uid", "")!!
            val serializedProviders = getString("trinity.mirror.user.providers", "")

            val providers = parseProviders(serializedProviders)

            // Arguments follow the constructor's order (uid first, email fourth), not the order
            // they were read.
            AccountResult.of(UserInfo(uId, name, lastName, email, imageUrl, nickname, providers))

        }

    }

    private fun encodeProvider(provider: Provider) = when (provider) {

        Provider.GmailProvider -> "trinity.mirror.user.providers.gmail"
        Provider.FacebookProvider -> "trinity.mirror.user.providers.facebook"
        Provider.TwitterProvider -> "trinity.mirror.user.providers.twitter"
        Provider.EmailProvider -> "trinity.mirror.user.providers.email"

    }

    /**
     * Must mirror encodeProvider's strings exactly, or stored providers fail to parse on read.
     */
    private fun decodeProvider(input: String): Provider = when (input) {

        "trinity.mirror.user.providers.gmail" -> Provider.GmailProvider
        "trinity.mirror.user.providers.facebook" -> Provider.FacebookProvider
        "trinity.mirror.user.providers.twitter" -> Provider.TwitterProvider
        "trinity.mirror.user.providers.email" -> Provider.EmailProvider
        else -> throw IllegalArgumentException("Unknown input: $input")

    }

    private fun encodeProviders(providers: Set<Provider>): String =
            providers.map(::encodeProvider).let(CsvUtils::join)

}
