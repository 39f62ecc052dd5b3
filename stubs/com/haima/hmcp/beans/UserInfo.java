/*
 * Stand-in for the Haima HMCP SDK's UserInfo (vendor SDK, cannot be had): who plays.
 */
package com.haima.hmcp.beans;

public class UserInfo {
    public String userId;
    public String userToken;
}
