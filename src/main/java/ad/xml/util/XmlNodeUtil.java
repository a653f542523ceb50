package ad.xml.util;

import android.text.TextUtils;

import org.w3c.dom.Node;

import java.util.Locale;

/**
 * Helpers for reading ad XML nodes and VAST time values ("HH:MM:SS", "HH:MM:SS.mmm" or a
 * percentage "n%" of the duration).
 */
public class XmlNodeUtil {

    /**
     * The trimmed text of the node, CDATA included; null when it has none.
     */
    public static String getNodeText(Node node) {
        if (node == null) {
            return null;
        }
        String text = node.getTextContent();
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * Duration "HH:MM:SS(.mmm)" in milliseconds; 0 when absent or malformed.
     */
    public static long parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        String[] parts = duration.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            long hours = Long.parseLong(parts[0]);
            long minutes = Long.parseLong(parts[1]);
            double seconds = Double.parseDouble(parts[2]);
            return (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Offset in milliseconds: a time, or a percentage of the duration (in milliseconds).
     */
    public static long parseOffset(Long durationMs, String offset) {
        if (TextUtils.isEmpty(offset)) {
            return 0;
        }
        offset = offset.trim();
        if (offset.endsWith("%")) {
            if (durationMs == null) {
                return 0;
            }
            try {
                return Math.round(durationMs * Double.parseDouble(offset.substring(0, offset.length() - 1)) / 100d);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return parseDuration(offset);
    }

    /**
     * Offset in whole seconds, as the tracking events are keyed ("progress-12").
     */
    public static long getOffset(Long durationMs, String offset) {
        return parseOffset(durationMs, offset) / 1000;
    }

    /**
     * Seconds as "HH:MM:SS.mmm".
     */
    public static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d.000", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
