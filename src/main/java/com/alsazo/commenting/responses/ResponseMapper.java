package com.alsazo.commenting.responses;

import com.google.gson.Gson;
import com.alsazo.account.SsoErrorMapper;

/**
 * Shared base for the Gigya response mappers; it holds the JSON parser and the error mapper.
 */
public abstract class ResponseMapper {
	private final Gson gson;
	private final SsoErrorMapper account;

	protected ResponseMapper(Gson gson, SsoErrorMapper account) {
		this.gson = gson;
		this.account = account;
	}

	public SsoErrorMapper getAccount() {
		return this.account;
	}

	public Gson getGson() {
		return this.gson;
	}
}
