/*
 * Converts a GSResponse from a flag request into an AccountResult. An error code above zero
 * becomes a failure from the error mapper; otherwise the data is serialized to JSON and Gson
 * parses it into GigyaFlagResponse, returned as the FlagResponse.
 */
package com.alsazo.commenting.responses;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;
import com.alsazo.account.AccountResult;
import com.alsazo.account.SsoErrorMapper;
import com.alsazo.commenting.gigya.model.GigyaFlagResponse;
import com.alsazo.commenting.model.FlagResponse;

import io.reactivex.functions.Function;

public class FlagResponseMapper extends ResponseMapper implements Function<GSResponse, AccountResult<FlagResponse>> {
	public FlagResponseMapper(Gson gson, SsoErrorMapper errorMapper) {
		super(gson, errorMapper);
	}

	@Override
	public AccountResult<FlagResponse> apply(GSResponse gsResponse) {
		if (gsResponse.getErrorCode() > 0) {
			return AccountResult.failure(getErrorMapper().toSsoError(gsResponse.getErrorCode(), gsResponse));
		}
		String content = gsResponse.getData().toJsonString();
		return AccountResult.of(getGson().fromJson(content, GigyaFlagResponse.class));
	}
}
