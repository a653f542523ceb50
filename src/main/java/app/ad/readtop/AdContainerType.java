/*
 * Kinds of scrolling parent a container can bind its ad layout to.
 */
package app.ad.readtop;

public enum AdContainerType {

    WebView,
    ScrollView,
    NestedScrollView

}
