/*
 * Maps a vote GSResponse to a failure on an error code above zero, or else to a parsed
 * GigyaVoteResponse. It also converts votes between ints and strings.
 */
package com.alsazo.commenting.responses;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;
import com.alsazo.account.AccountResult;
import com.alsazo.account.SsoErrorMapper;
import com.alsazo.commenting.gigya.model.GigyaVoteResponse;
import com.alsazo.commenting.model.VoteResponse;

import io.reactivex.functions.Function;

public class VoteResponseMapper extends ResponseMapper implements Function<GSResponse, AccountResult<VoteResponse>> {
	public VoteResponseMapper(Gson gson, SsoErrorMapper errorMapper) {
		super(gson, errorMapper);
	}

	@Override
	public AccountResult<VoteResponse> apply(GSResponse gsResponse) {
		if (gsResponse.getErrorCode() > 0) {
			return AccountResult.failure(getErrorMapper().toSsoError(gsResponse.getErrorCode(), gsResponse));
		}
		String content = gsResponse.getData().toJsonString();
		return AccountResult.of(getGson().fromJson(content, GigyaVoteResponse.class));
	}

	/**
	 * Any string other than "none" or "pos" gives -1, so "neg" does too; a null input throws
	 * NullPointerException.
	 */
	public static int parseVote(String input) {
		return input.equals("none") ? 0 : input.equals("pos") ? 1 : -1;
	}

	/**
	 * Any int other than 0 or 1 maps to "neg": voteToString(5) is "neg", and parseVote of that
	 * gives -1.
	 */
	public static String voteToString(int vote) {
		return vote == 0 ? "none" : vote == 1 ? "pos" : "neg";
	}
}
