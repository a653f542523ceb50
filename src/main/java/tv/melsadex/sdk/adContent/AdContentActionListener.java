package tv.melsadex.sdk.adContent;

/**
 * State changes an ad content pushes to its container.
 */
public interface AdContentActionListener {

  void onStateChanged(String state);

  /**
   * Notified when current content request display collapse.
   */
  void onCollapsed();

  // Ad content wants to close
  void onClosed();

}
