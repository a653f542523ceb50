package com.alsazo.account

/**
 * The way a user signed in: one of the social networks or e-mail and password.
 */
sealed class Provider {
    object GmailProvider : Provider() {
        @JvmField val instance: Provider = this
    }

    object FacebookProvider : Provider() {
        @JvmField val instance: Provider = this
    }

    object TwitterProvider : Provider() {
        @JvmField val instance: Provider = this
    }

    object EmailProvider : Provider() {
        @JvmField val instance: Provider = this
    }

    companion object {
        @JvmStatic
        fun of(network: SocialNetwork): Provider = when (network) {
            SocialNetwork.GMAIL -> GmailProvider
            SocialNetwork.FACEBOOK -> FacebookProvider
            SocialNetwork.TWITTER -> TwitterProvider
        }
    }
}
