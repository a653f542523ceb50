/*
 * Combines pull-to-refresh and snackbar callbacks with showing or hiding a new-articles button
 * identified by a tacoKey.
 */
package com.solrodor.news.common.teaser.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.SnackbarUtils;

public interface TeaserListHost extends SwipeRefreshLayout.OnRefreshListener, SnackbarUtils.Callback {

    void hideNewArticlesButton(String tacoKey);

    void showNewArticlesButton(String tacoKey);
}
