/*
 * Abstract subclass of AdContainer that adds nothing and only forwards its constructor arguments.
 */
package app.ad.readtop;

import android.content.Context;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public abstract class AdContainer2 extends AdContainer {

    protected AdContainer2(Context context, AdContainerEvents adContext, MelsadexConfiguration configuration) {
        super(context, adContext, configuration);
    }
}
