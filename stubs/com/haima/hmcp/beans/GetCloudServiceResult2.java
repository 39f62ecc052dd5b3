/*
 * Stand-in for the Haima HMCP SDK's GetCloudServiceResult2 (vendor SDK, cannot be had): a reply bean of its HTTP layer,
 * named here only as a class.
 */
package com.haima.hmcp.beans;

public class GetCloudServiceResult2 {
}
