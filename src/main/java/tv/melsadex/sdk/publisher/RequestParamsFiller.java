/*
 * Fills the query parameters of an ad request. It adds app, device, screen and network details
 * read through DeviceInfo from the owning publisher's context, plus the SDK type. It also adds the
 * advertising id and location held statically in ParameterManager, and a referrer taken from the
 * configuration. It repeats the keys SdkParamsFiller gives to logs and adds request-only ones such
 * as userId, os, screen size, env and windowReferrerUrl.
 */
package tv.melsadex.sdk.publisher;

import android.text.TextUtils;

import java.util.Map;

import adserver.client.ParamsProvider;
import adserver.optout.ParameterManager;
import tv.melsadex.utils.DeviceInfo;

class RequestParamsFiller implements ParamsProvider
{
    final BaseAdPublisher owner;
    final String sdkType;
    final MelsadexConfiguration configuration;

    RequestParamsFiller(BaseAdPublisher owner, String sdkType, MelsadexConfiguration configuration)
    {
        this.owner = owner;
        this.sdkType = sdkType;
        this.configuration = configuration;
    }

    @Override
    public void fillParams(Map<String, String> params)
    {
        String deviceStarterRef;
        params.put("appId", DeviceInfo.getPackageName(this.owner.context));
        params.put("appVersion", DeviceInfo.getVersionName(this.owner.context));
        // Like location below, carrier is optional and is left out when empty.
        if (!TextUtils.isEmpty(DeviceInfo.getOperatorName(this.owner.context)))
        {
            params.put("carrier", DeviceInfo.getOperatorName(this.owner.context));
        }
        params.put("country", DeviceInfo.getCountryCode(this.owner.context));
        params.put("locale", DeviceInfo.getLocale(this.owner.context));
        params.put("network", DeviceInfo.getNetworkType(this.owner.context));
        // location is sent only when ParameterManager holds a non-empty value.
        if (!TextUtils.isEmpty(ParameterManager.location))
        {
            params.put("location", ParameterManager.location);
        }
        params.put("sdkVersion", "2.5.12");
        params.put("deviceType", DeviceInfo.getDeviceName());
        params.put("deviceFamily", DeviceInfo.getDeviceType(this.owner.context));
        params.put("deviceModel", DeviceInfo.getDeviceModel());
        params.put("osVersion", DeviceInfo.getSdkVersion());
        params.put("service", "sdk");
        params.put("sdkType", this.sdkType);
        // The advertising id is not checked here, unlike location, so it is put whatever value it
        // holds.
        params.put("userId", ParameterManager.advertisingId);
        params.put("os", "Android");
        // Screen size is the display metrics in pixels, turned into decimal strings; the metrics
        // are fetched once per dimension.
        params.put("screenHeight", String.valueOf(DeviceInfo.getDisplayMetrics(this.owner.context).heightPixels));
        params.put("screenWidth", String.valueOf(DeviceInfo.getDisplayMetrics(this.owner.context).widthPixels));
        params.put("env", DeviceInfo.getSdkName());
        // A configured referrer URL wins. Otherwise the app is identified as mobileappid: plus its
        // package name, for example mobileappid:com.example.app.
        if (this.configuration.referrerUrl != null)
        {
            deviceStarterRef = this.configuration.referrerUrl;
        }
        else
        {
            deviceStarterRef = "mobileappid:" + DeviceInfo.getPackageName(this.owner.context);
        }
        params.put("windowReferrerUrl", deviceStarterRef);
    }
}
