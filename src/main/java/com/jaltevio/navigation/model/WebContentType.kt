package com.jaltevio.navigation.model

/** The pages that the web-content screen shows: their addresses come from the app configuration. */
enum class WebContentType {
    PRIVACY_POLICY,
    TERMS_AND_CONDITIONS,
    AI_NOTICE,
    COMMENTING_HOUSE_RULES,
    EDITORIAL_COMPLAIN,
    HELP,
    ABOUT,
}
