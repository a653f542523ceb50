package com.alsazo.account;

import com.alsazo.account.callback.AccountCallback;

/**
 * Interface that represents the login service.
 */
public interface LoginService {

	/**
	 * All the providers supported to do the login.
	 * @param callback to reflect the result of the login.
	 */
	void loginWithProvider(SocialNetwork socialNetwork, AccountCallback callback) throws Exception;

	/**
	 * Login form the credentials provided by the user.
	 * @param loginParams - the login information.
	 * @param callback to reflect the result of the login.
	 */
	void loginWithCredentials(LoginParams loginParams, AccountCallback callback) throws Exception;
}
