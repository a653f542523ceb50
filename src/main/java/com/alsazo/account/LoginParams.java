/*
 * Immutable login credentials plus a remember-me flag, passed between components as a Parcelable.
 * Instances come from create, createRemembered or CREATOR, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.alsazo.account;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginParams implements android.os.Parcelable {

    /**
     * Required by the Parcelable framework to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<LoginParams> CREATOR = new LoginParamsCreator();

    private final String login;
    private final String password;
    private final boolean rememberMe;

    private LoginParams(String login, String password, boolean rememberMe) {
        this.login = login;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.login);
        dest.writeString(this.password);
        // The flag goes out as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.rememberMe ? (byte) 1 : (byte) 0);
    }

    /**
     * Creates a new instance of the class.
     * @param login          user name or email.
     * @param password       user password entered.
     * @param isRememberUser if the login should be remembered.
     */
    public static LoginParams create(String login, String password, boolean isRememberUser) {
        return new LoginParams(login, password, isRememberUser);
    }

    public static LoginParams createRemembered(String userNameOrEmail) {
        return new LoginParams(userNameOrEmail, null, true);
    }

    /**
     * Reads login, password and flag in the order writeToParcel wrote them; reordering either side
     * mixes up the values.
     */
    protected LoginParams(Parcel in) {
        this.login = in.readString();
        this.password = in.readString();
        this.rememberMe = in.readByte() != 0;
    }
}
