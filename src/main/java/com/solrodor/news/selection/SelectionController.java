package com.solrodor.news.selection;

/**
 * Controls an overlay's visibility for one bound view. With nothing bound, the calls do nothing.
 */
public interface SelectionController {
    void hide();

    void requestUpdate(UpdateRequest request);

    void unbind(SelectionCallbacks callbacks);

    void show();

    void bind(SelectionCallbacks callbacks);

    boolean isVisible();

    //For providing controllers by target name
    interface SelectionTarget {

    }

    //Callbacks for controllers to invoke on the view these are bound to
    public interface SelectionCallbacks {
        void onShown();

        int getPosition();

        void onHidden();

        void onShow();
    }
}
