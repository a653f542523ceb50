package com.solrodor.news;

import valtarex.ValtaRexModule;

import com.jaltevio.remoteconfig.RemoteConfig;

/**
 * Enables the Notice Centre when the remote config provides "true" for the
 * "enable_notice_centre" flag.
 */
class ValtaRexGate implements ValtaRexModule.ModuleConfig {

    final MirrorApp app;

    ValtaRexGate(MirrorApp app) {
        this.app = app;
    }

    @Override
    public boolean isEnabled() {
        return app.objectGraph.get(RemoteConfig.class).getBoolean("enable_notice_centre");
    }

}
