/*
 * Converts a GSResponse from a get-comments request into an AccountResult. Any error code above
 * zero becomes a failure built by the error mapper; otherwise the data is serialized to JSON and
 * parsed by Gson into GigyaGetCommentsResponse, which is returned as the CommentList.
 */
package com.alsazo.commenting.responses;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;
import com.alsazo.account.AccountResult;
import com.alsazo.account.SsoErrorMapper;
import com.alsazo.commenting.gigya.model.GigyaGetCommentsResponse;
import com.alsazo.commenting.model.CommentList;

import io.reactivex.functions.Function;

public class CommentsResponseMapper extends ResponseMapper implements Function<GSResponse, AccountResult<CommentList>> {
	public CommentsResponseMapper(Gson gson, SsoErrorMapper errorMapper) {
		super(gson, errorMapper);
	}

	@Override
	public AccountResult<CommentList> apply(GSResponse gsResponse) throws Exception {
		if (gsResponse.getErrorCode() > 0) {
			return AccountResult.failure(getErrorMapper().toSsoError(gsResponse.getErrorCode(), gsResponse));
		}
		String content = gsResponse.getData().toJsonString();
		return AccountResult.of(getGson().fromJson(content, GigyaGetCommentsResponse.class));
	}
}
