package com.alsazo.account;

import retrofit2.Call;
import retrofit2.b.e_2;
import retrofit2.b.r;

/**
 * Retrofit call checking a nickname with the API key as query parameters.
 */
public interface NicknameCheckService {
    @e_2("nicknameUniqueness")
    Call<NicknameCheckResponse> isAvailable(@r("nickname") String nickname,
                                            @r("apiKey") String apiKey);
}
