/*
 * Marker result of a flag request; it carries no data.
 */
package com.alsazo.commenting.gigya.model;

import com.alsazo.commenting.model.FlagResponse;

public class GigyaFlagResponse implements FlagResponse {
}
