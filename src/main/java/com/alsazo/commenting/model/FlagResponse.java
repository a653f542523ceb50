package com.alsazo.commenting.model;

/**
 * classes that implement this interface are POJO classes that represent the response we get when
 * the client reported a comment as abusive
 */

public interface FlagResponse
{
}
