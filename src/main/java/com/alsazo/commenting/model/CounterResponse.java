/*
 * Exposes CounterInfo entries through a String-keyed map.
 */
package com.alsazo.commenting.model;

import java.util.Map;

public interface CounterResponse
{
    Map<String, CounterInfo> getMappedCounter();
}
