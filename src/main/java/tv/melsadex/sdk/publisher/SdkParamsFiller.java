/*
 * Log parameter provider that puts app, device, network and SDK details into a Params object.
 * These values are read through DeviceInfo from the owning publisher's context; the SDK type given
 * at construction is added as well. The keys match the first part of what RequestParamsFiller
 * sends with ad requests.
 */
package tv.melsadex.sdk.publisher;

import android.text.TextUtils;

import adserver.log.Params;
import adserver.log.ParamsProvider;
import tv.melsadex.utils.DeviceInfo;

class SdkParamsFiller implements ParamsProvider
{
    final BaseAdPublisher owner;
    final String sdkType;

    SdkParamsFiller(BaseAdPublisher owner, String sdkType)
    {
        this.owner = owner;
        this.sdkType = sdkType;
    }

    @Override
    public void fillParams(Params params)
    {

        params.values.put("appVersion", DeviceInfo.getVersionName(this.owner.context));
        // carrier is added only when the operator name is non-empty, so a device without one
        // leaves the key out instead of sending an empty value. The name is looked up twice, once
        // to test it and once to store it.
        if (!TextUtils.isEmpty(DeviceInfo.getOperatorName(this.owner.context)))
        {
            params.values.put("carrier", DeviceInfo.getOperatorName(this.owner.context));
        }
        params.values.put("country", DeviceInfo.getCountryCode(this.owner.context));
        params.values.put("locale", DeviceInfo.getLocale(this.owner.context));
        params.values.put("network", DeviceInfo.getNetworkType(this.owner.context));
        // The SDK version and the service name are fixed strings, not read from the device.
        params.values.put("sdkVersion", "2.5.12");
        params.values.put("deviceType", DeviceInfo.getDeviceName());
        params.values.put("deviceFamily", DeviceInfo.getDeviceType(this.owner.context));
        params.values.put("deviceModel", DeviceInfo.getDeviceModel());
        params.values.put("osVersion", DeviceInfo.getSdkVersion());
        params.values.put("service", "sdk");
        params.values.put("sdkType", this.sdkType);
    }
}
