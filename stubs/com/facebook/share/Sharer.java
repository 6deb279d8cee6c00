// Stand-in for the Facebook SDK's Sharer: plain stand-in of the share dialog.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
