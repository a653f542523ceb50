/*
 * Declares an empty package-private class with no fields or methods.
 */
package tv.melsadex.sdk.adContent.views.componentView;

class EmptyHelper
{
}
