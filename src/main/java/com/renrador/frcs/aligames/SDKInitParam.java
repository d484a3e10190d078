/*
 * Filled by fastjson from the InitSDK JSON; fields missing from the JSON keep 0 or false.
 */
package com.renrador.frcs.aligames;

public class SDKInitParam
{
    public int gameID;
    public int cpID;
    public int serverId;

    public boolean enableUserChange;
    public boolean enablePayHistory;
}
