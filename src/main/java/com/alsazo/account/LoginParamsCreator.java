/*
 * Rebuilds LoginParams from a parcel through its protected constructor and allocates typed arrays
 * for the framework.
 */
package com.alsazo.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Handles the creation of {@link LoginParams}.
 */
final class LoginParamsCreator implements Parcelable.Creator<LoginParams> {

	@Override
	public LoginParams createFromParcel(Parcel source) {
		return new LoginParams(source);
	}

	@Override
	public LoginParams[] newArray(int size) {
		return new LoginParams[size];
	}
}
