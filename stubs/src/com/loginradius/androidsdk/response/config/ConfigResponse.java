package com.loginradius.androidsdk.response.config;

/**
 * Stand-in for the LoginRadius Android SDK's configuration answer (the SDK is not served): the type that the app's
 * LoginRadiusApi.socialProviders names; no member of it is called.
 */
public class ConfigResponse {
}
