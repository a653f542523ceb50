/*
 * An empty marker type that lets a vote reply satisfy VoteResponse while carrying no fields.
 */
package com.alsazo.commenting.gigya.model;

import com.alsazo.commenting.model.VoteResponse;

public class GigyaVoteResponse implements VoteResponse {
}
