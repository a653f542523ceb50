/*
 * Log parameter provider that adds the host app's package name, read from the owning publisher's
 * context, under the key appId.
 */
package tv.melsadex.sdk.publisher;

import adserver.log.Params;
import adserver.log.ParamsProvider;
import tv.melsadex.utils.DeviceInfo;

class AppIdParamsFiller implements ParamsProvider
{
    final BaseAdPublisher owner;

    AppIdParamsFiller(BaseAdPublisher owner)
    {
        this.owner = owner;
    }

    @Override
    public void fillParams(Params params)
    {
        params.values.put("appId", DeviceInfo.getPackageName(this.owner.context));
    }
}
