/*
 * Declares the analytics contract for the account screens. A ScreenTracker records page views,
 * clicks, impressions, errors and links, and an ActionTracker records open, close, submit, retry
 * and cancel events. Several of these methods take an index, a value, or an account with its
 * Provider.
 */
package com.alsazo.account;

public interface AnalyticsTracker {

  ScreenTracker getScreenTracker();

  ActionTracker getActionTracker();

  interface ScreenTracker {
    void trackView(String viewName);
    void trackViewWithIndex(String viewName, int index);

    void trackViewWithValue(String viewName, String value, int index);

    void trackClick(String pageName);

    void trackClickWithIndex(String id, int index);

    void trackImpression(String viewName);
    void trackImpressionWithIndex(String viewName, int index);

    void trackError(String label);

    void trackLink(String label);
  }

  interface ActionTracker {

    void onOpen();

    void onOpenWithIndex(int index);

    void onOpenAccount(UserInfo account, Provider status);

    void onClose();

    void onCloseWithIndex(int index);

    void onCloseAccount(UserInfo account, Provider status);

    void onSubmit();

    void onSubmitWithIndex(int index);

    void onRetry();

    void onCancel();
  }

}
