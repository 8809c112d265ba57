/*
 * Immutable pair of a numeric result code and a message, handed to callbacks as an outcome.
 */
package com.telnero.sdk.result;

public class JyslBaseResult {

    private int code;
    private String msg;

    public JyslBaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
