/*
 * Empty package-private class with no fields, methods or behavior.
 */
package adserver.optout;

class PlaceholderA {

}
