/* Stand-in for WeChat's open SDK: WeChat's answer; errCode 0 is success. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String transaction;
}
