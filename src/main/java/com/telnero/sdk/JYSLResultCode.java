/*
 * Result codes carried in JyslBaseResult: SUCCESS and SUCCESSCODE are both 0, FAILURE is -1.
 */
package com.telnero.sdk;

public class JYSLResultCode {

    // 成功码
    public static final int SUCCESSCODE = 0;
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

}
