/*
 * Filled by fastjson from the Purchase JSON, matching by field name; PurchaseProcessor forwards
 * every field except charID.
 */
package com.renrador.frcs.aligames;

public class PurchaseParam
{
    public String openID;
    public String charID;
    public String callbackInfo;
    public String orderID;
    public String rmb;
    public String notifyUrl;
    public String sign;
    public String signType;
}
