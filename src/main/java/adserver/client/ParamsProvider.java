/*
 * Lets the host add entries to the request map before tag and tagType are written.
 */
package adserver.client;

import java.util.Map;

public interface ParamsProvider {
    void fillParams(Map<String, String> map);
}
