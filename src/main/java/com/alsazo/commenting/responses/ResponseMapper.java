/*
 * Holds the Gson instance and SsoErrorMapper that the response mappers use to parse data or turn
 * error codes into failures.
 */
package com.alsazo.commenting.responses;

import com.google.gson.Gson;
import com.alsazo.account.SsoErrorMapper;

public abstract class ResponseMapper {
	private final Gson gson;
	private final SsoErrorMapper errorMapper;

	protected ResponseMapper(Gson gson, SsoErrorMapper errorMapper) {
		this.gson = gson;
		this.errorMapper = errorMapper;
	}

	public SsoErrorMapper getErrorMapper() {
		return this.errorMapper;
	}

	public Gson getGson() {
		return this.gson;
	}
}
