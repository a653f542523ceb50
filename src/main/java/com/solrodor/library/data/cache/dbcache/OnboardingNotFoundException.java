/*
 * Checked exception raised when no onboarding record is found in the database.
 */
package com.solrodor.library.data.cache.dbcache;

public class OnboardingNotFoundException extends Exception {
}
