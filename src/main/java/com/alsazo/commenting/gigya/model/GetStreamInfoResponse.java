/*
 * Gson reads a stream-info reply into this type, turning its "streamInfo" array into a list of
 * counter entries.
 */
package com.alsazo.commenting.gigya.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStreamInfoResponse {
    @SerializedName("streamInfo")
    private List<GigyaCounterInfo> counterInfoList;

    public List<GigyaCounterInfo> getCounterInfoList() {
        return counterInfoList;
    }
}
