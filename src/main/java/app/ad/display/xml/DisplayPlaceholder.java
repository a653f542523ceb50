/*
 * Declares an empty package-private class with no fields or methods.
 */
package app.ad.display.xml;

class DisplayPlaceholder {
}
