package ib

/** The value propositions that the configuration lists for the sign-in entry screen. */
enum class ValuePropositionType { COMMENTING, FOLLOW_TOPICS, SAVE_ARTICLES, SHARE_SUBSCRIPTION_APP, SHARE_SUBSCRIPTION_WEB }
