package com.solrodor.library.event;

/**
 * Posted on the event bus when the configuration (topic groups and their topics) was loaded anew.
 */
public class ConfigSuccessEvent {
}
