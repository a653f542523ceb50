/*
 * Converts a GSResponse from a post-comment request into an AccountResult. An error code above
 * zero becomes a failure from the error mapper; otherwise Gson parses the JSON data into
 * GigyaPostCommentResponse, and only the comment nested inside it is returned.
 */
package com.alsazo.commenting.responses;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;
import com.alsazo.account.AccountResult;
import com.alsazo.account.SsoErrorMapper;
import com.alsazo.commenting.gigya.model.GigyaPostCommentResponse;
import com.alsazo.commenting.model.Comment;

import io.reactivex.functions.Function;

public class PostCommentResponseMapper extends ResponseMapper implements Function<GSResponse, AccountResult<Comment>> {
	public PostCommentResponseMapper(Gson gson, SsoErrorMapper errorMapper) {
		super(gson, errorMapper);
	}

	@Override
	public AccountResult<Comment> apply(GSResponse gsResponse) {
		if (gsResponse.getErrorCode() > 0) {
			return AccountResult.failure(getErrorMapper().toSsoError(gsResponse.getErrorCode(), gsResponse));
		}
		String content = gsResponse.getData().toJsonString();
		GigyaPostCommentResponse response = getGson().fromJson(content, GigyaPostCommentResponse.class);
		return AccountResult.of(response.getComment());
	}
}
