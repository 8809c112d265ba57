/* Stand-in for Tencent's QQ sign-in SDK: the exception types its request listener names. */
package com.tencent.open.utils;

public class HttpUtils {

    public static class NetworkUnavailableException extends Exception {
    }

    public static class HttpStatusException extends Exception {
    }
}
