// Stand-in for the Weibo SDK 4.x, which no registry here serves: a failed request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
