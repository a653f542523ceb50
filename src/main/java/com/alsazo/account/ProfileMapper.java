/*
 * Converts an account response into UserInfo. Fields come from the "profile" object, or from the
 * first "identities" entry when there is no profile, or the result is null when neither exists.
 * Each field falls back to the top-level response value when the chosen object lacks it or has it
 * empty.
 */
package com.alsazo.account;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import java.util.Set;

class ProfileMapper {

    public UserInfo toAccount(GSResponse accountInfo) {
        String uid = accountInfo.getString("UID", "");
        GSObject profile = accountInfo.getObject("profile", null);
        GSArray identities = accountInfo.getArray("identities", new GSArray());
        // Providers are read from the whole response data, whichever object supplies the other
        // fields.
        Set<Provider> providers = SocialProviderMapper.providersFrom(accountInfo.getData());

        if (profile != null) {
            return buildAccount(uid, profile, providers, accountInfo);
        } else if (identities.length() > 0) {
            return buildAccount(uid, identities.getObject(0), providers, accountInfo);
        } else {
            // A null here makes onLoginResponse turn a code-0 reply into a failure.
            return null;
        }
    }

    private UserInfo buildAccount(String uid, GSObject user, Set<Provider> providers, GSResponse response) {
        String firstName = getStringField("firstName", user, response);
        String lastName = getStringField("lastName", user, response);
        String nickname = getStringField("nickname", user, response);
        String email = getStringField("email", user, response);
        String photoUrl = getStringField("photoURL", user, response);
        return new UserInfo(uid, firstName, lastName, email, photoUrl, nickname, providers);
    }

    /**
     * For example, a profile with no "email" but a top-level "email" in the response yields the
     * top-level value; if both are missing the result is "".
     */
    private String getStringField(String name, GSObject user, GSResponse response) {
        String value = "";
        if (user != null) {
            value = user.getString(name, "");
        }
        if (value.equals("")) {
            value = response.getString(name, "");
        }
        return value;
    }
}
