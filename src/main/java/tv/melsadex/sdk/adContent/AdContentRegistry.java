/*
 * Singleton that maps integer ids to AdContent objects, so content can be found later by the id
 * register returned. Ids come from a counter that only grows, and unregister removes an entry
 * without making its id available again.
 */
package tv.melsadex.sdk.adContent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import adserver.log.Logger;

public class AdContentRegistry {

  private static AdContentRegistry instance;

  private ConcurrentMap<Integer, AdContent> adContents = new ConcurrentHashMap<Integer, AdContent>();
  ;
  private Integer nextId = 0;

  private AdContentRegistry() {
  }

  public static AdContentRegistry getInstance() {
    if (instance == null) {
      instance = new AdContentRegistry();
    }
    return instance;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  public AdContent getAdContent(Integer id) {
    return adContents.get(id);
  }

  /**
   * Registering an object that is already present, compared by identity, returns its existing id
   * instead of a new one. Example: registering A and then B gives 0 and 1; registering A again
   * gives 0, and the counter stays at 2.
   */
  public Integer register(AdContent adContent) {
    Integer id = nextId;
    {
      // Builds a debug line with the current size and the keys present.
      StringBuilder sb = new StringBuilder();
      sb.append("Add adContent").append(" registry size #")
        .append(Integer.toString(adContents.size()));
      sb.append("  contain :");
      for (Map.Entry<Integer, AdContent> entry : this.adContents.entrySet()) {
        sb.append(" #").append(entry.getKey());
      }
      Logger.debug("AdContentRegistry", sb.toString());
    }
    synchronized (AdContentRegistry.class) {
      for (Map.Entry<Integer, AdContent> entry : this.adContents.entrySet()) {
        if (entry.getValue() == adContent) {
          Logger.debug("AdContentRegistry",
                  "already container this #" + Integer.toString(entry.getKey()));
          return entry.getKey();
        }
      }
    }

    Logger.debug("AdContentRegistry", "add adContent #" + Integer.toString(id));
    this.adContents.put(id, adContent);
    this.nextId += 1;

    return id;
  }

  /**
   * Removing an id that is not registered has no effect.
   */
  public void unregister(int adContentId) {
    adContents.remove(adContentId);
  }
}
