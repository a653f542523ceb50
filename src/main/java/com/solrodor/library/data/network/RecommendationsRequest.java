package com.solrodor.library.data.network;

import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.RemoteRecommendation;

import java.util.List;

import io.reactivex.Single;

/**
 * Asks the content service for the articles recommended for an article, at the recommendations
 * url of the publication (relative urls resolve against the service's base url).
 */
public class RecommendationsRequest {

    private final RemoteService.Endpoints endpoints;
    private final String recommendationsUrl;

    public RecommendationsRequest(RemoteService.Endpoints endpoints, String recommendationsUrl) {
        this.endpoints = endpoints;
        this.recommendationsUrl = recommendationsUrl;
    }

    public Single<List<RemoteRecommendation>> execute(String articleUrl) {
        return endpoints.getRecommendations(recommendationsUrl, articleUrl).firstOrError();
    }
}
