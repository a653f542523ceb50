package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase JobDispatcher driver type (the library is served by no registry).
 */
public interface Driver {
}
