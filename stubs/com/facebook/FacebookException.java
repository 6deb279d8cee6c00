// Stand-in for the Facebook SDK's FacebookException: plain stand-in of the share dialog.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
