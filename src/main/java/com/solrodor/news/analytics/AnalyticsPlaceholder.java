/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solrodor.news.analytics;

class AnalyticsPlaceholder {
}
