package com.sollelix.android.framework.http;

import java.io.IOException;

/**
 * Exception thrown when the server send a response with a return code
 * different from 200.
 */
public class ServerException extends IOException {
    
    private static final long serialVersionUID = 4511298840397477628L;

    public ServerException() {
        // no-argument constructor
    }
    
    /**
     * Carries the status line's reason phrase.
     */
    public ServerException(String details) {
        super(details);
    }
}
