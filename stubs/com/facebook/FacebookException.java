// Stand-in for the Facebook SDK's FacebookException (no SDK here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
