/*
 * Gson model of the nickname check reply. Fields start at their declared defaults, so a reply
 * missing isValidNickname or isUniqueNickname reads as false for that check.
 */
package com.alsazo.account;

import com.google.gson.annotations.SerializedName;

public class NicknameCheckResponse {

    @SerializedName("isUniqueNickname")
    private boolean uniqueNickname = false;

    @SerializedName("isValidNickname")
    private boolean validNickname = false;

    @SerializedName("nickname")
    private String nickname = "";

    @SerializedName("caseInsensitive")
    private boolean caseInsensitive = true;

    public boolean isUniqueNickname() {
        return uniqueNickname;
    }

    public boolean isValidNickname() {
        return validNickname;
    }
}
