/*
 * Interface with no methods, implemented by DefaultTaboolaTracker.
 */
package com.solrodor.news.ui.article.fragment.h;

public interface TaboolaTracking {
}
