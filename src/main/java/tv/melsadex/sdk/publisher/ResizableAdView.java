package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import app.touch.AdapterPayload;
import adserver.log.Logger;
import tv.melsadex.sdk.adContent.views.AnimatedNativeVideoLayout;

/**
 * View whose container and media heights are set from outside instead of measured from a bound
 * payload; attachAdapter and detachAdapter do nothing here.
 */
public class ResizableAdView extends AnimatedNativeVideoLayout {

    private boolean restorable;
    protected Display display;

    protected ResizableAdView(Context context) {
        super(context);
    }

    private void initDisplay() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    
    @Override
    public void updateLayoutForView(View view) {
    	Logger.debug("MelsadexView", "updateSize");
    	super.updateLayoutForView(view);
    }

    @Override
    public void initView() {
        initDisplay();
    }

    public int getContainerOptimalHeight() {
        return optimalHeight;
    }

    @Override
    public FrameLayout getMediaContainer() {
        return super.getMediaContainer();
    }

    @Override
    public int getMediaContainerOptimalHeight() {
        return mediaContainerOptimalHeight;
    }

    @Override
    public Float getRatio() {
        return super.getRatio();
    }

    @Override
    protected Bundle getSaveInstanteStateBundle() {
        Bundle bundle = super.getSaveInstanteStateBundle();
        // When the view is not restorable, the saved height is dropped so a restored view does not
        // come back at its old size.
        bundle.putBoolean("restorableView", restorable);
        if(!restorable){
            bundle.remove("currentHeight");
        }

        return bundle;
    }

    @Override
    public void finishCollapse() {
        setVisibility(INVISIBLE);
        setKeepScreenOn(false);
        // Collapse keeps a container height of 1 rather than 0, and the media container keeps its
        // optimal height.
        super.setHeights(1, mediaContainerOptimalHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if(state instanceof Bundle){
            // Reads the flag from the restored state, so it reflects the value that was saved.
            restorable = ((Bundle) state).getBoolean("restorableView");
        }
    }

    @Override
    public void show(){
        setKeepScreenOn(true);
        setVisibility(View.VISIBLE);
        // Showing applies the heights last given by setContainerOptimalHeight and
        // setVideoContainerOptimalHeight.
        super.setHeights(optimalHeight,mediaContainerOptimalHeight);
    }

    @Override
    public void attachAdapter(ViewGroup parent, AdapterPayload ad){
        /* Do nothing */
    }

    /**
     * Sets the expectation of the view's height
     *
     * @param containerOptimalHeight the height to be used as the containers height
     * @see ViewGroup.LayoutParams
     */
    public void setContainerOptimalHeight(int containerOptimalHeight) {
        this.optimalHeight = containerOptimalHeight;
    }

    /**
     * Sets the expectation of the container's height
     *
     * @param mediaContainerOptimalHeight the height to be used as the container's height
     * @see ViewGroup.LayoutParams
     */
    public void setVideoContainerOptimalHeight(int mediaContainerOptimalHeight) {
        this.mediaContainerOptimalHeight = mediaContainerOptimalHeight;
    }

    public void setViewRestore(boolean value){
        restorable = value;
    }

    @Override
    public void setHeights(int containerOptimalHeight, int mediaContainerOptimalHeight){
        super.setHeights(containerOptimalHeight,mediaContainerOptimalHeight);
    }

    @Override
    public void detachAdapter() {
        /* Do nothing */
    }

}
