/*
 * Retrofit endpoint: GET nicknameUniqueness relative to the base URL, sending the nickname and API
 * key as query parameters.
 */
package com.alsazo.account;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NicknameCheckService {
    @GET("nicknameUniqueness")
    Call<NicknameCheckResponse> isAvailable(@Query("nickname") String nickname,
                                            @Query("apiKey") String apiKey);
}
