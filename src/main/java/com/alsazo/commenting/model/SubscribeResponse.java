package com.alsazo.commenting.model;

/**
 * classes that implement this interface are POJO classes that represent the response we get when
 * the client subscribed a device
 */

public interface SubscribeResponse
{
}
