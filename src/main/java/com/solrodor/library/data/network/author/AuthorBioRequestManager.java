package com.solrodor.library.data.network.author;

import com.solrodor.library.ObjectGraph;

/**
 * Requests authors' biographies; registered at start for the author screens.
 */
public class AuthorBioRequestManager {

    private final ObjectGraph objectGraph;

    public AuthorBioRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
    }
}
