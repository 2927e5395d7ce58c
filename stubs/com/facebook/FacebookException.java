// Stand-in for the Facebook SDK's FacebookException (Facebook's app and servers are a sign-in host).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
