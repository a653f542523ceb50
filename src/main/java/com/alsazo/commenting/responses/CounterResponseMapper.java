/*
 * Turns a stream-info GSResponse into a CounterResponse keyed by article id. An error code above
 * zero becomes a failure from the error mapper; otherwise Gson parses the JSON data into
 * GetStreamInfoResponse, and each counter info goes into a HashMap wrapped by
 * GigyaCounterResponse.
 */
package com.alsazo.commenting.responses;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;
import com.alsazo.account.AccountResult;
import com.alsazo.account.SsoErrorMapper;
import com.alsazo.commenting.Converters;
import com.alsazo.commenting.gigya.model.GetStreamInfoResponse;
import com.alsazo.commenting.gigya.model.GigyaCounterInfo;
import com.alsazo.commenting.gigya.model.GigyaCounterResponse;
import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CounterResponseMapper extends ResponseMapper implements Function<GSResponse, AccountResult<CounterResponse>> {
	public CounterResponseMapper(Gson gson, SsoErrorMapper errorMapper) {
		super(gson, errorMapper);
	}

	@Override
	public AccountResult<CounterResponse> apply(GSResponse gsResponse) {
		if (gsResponse.getErrorCode() > 0) {
			return AccountResult.failure(getErrorMapper().toSsoError(gsResponse.getErrorCode(), gsResponse));
		}
		Map<String, CounterInfo> output = new HashMap<>();
		String content = gsResponse.getData().toJsonString();
		GetStreamInfoResponse response = getGson().fromJson(content, GetStreamInfoResponse.class);
		List<GigyaCounterInfo> counterInfoList = response.getCounterInfoList();
		// An empty list, as Converters.isEmpty judges it, leaves the map empty rather than causing
		// a failure.
		if (!Converters.isEmpty(counterInfoList)) {
			for (CounterInfo info : counterInfoList) {
				// A repeated article id keeps the last info seen, because put overwrites the
				// earlier one.
				output.put(info.getArticleId(), info);
			}
		}

		return AccountResult.of(new GigyaCounterResponse(output));
	}
}
