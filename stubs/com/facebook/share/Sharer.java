// Stand-in for the Facebook SDK's Sharer (Facebook's app is a sign-in host).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
