package com.jaltevio.navigation.model

/** The web pages the app shows in its web content screen. */
enum class WebContentType { AI_NOTICE, COMMENTING_HOUSE_RULES, EDITORIAL_COMPLAIN, PRIVACY_POLICY, TERMS_AND_CONDITIONS }
