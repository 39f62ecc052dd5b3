/*
 * Stand-in for the Haima HMCP SDK's Constants (com.haima.hmcp, vendor SDK, cannot be had): the public
 * network-diagnosis address, from the setting haima.diagnosis.url, which points at this machine.
 */
package com.haima.hmcp;

public class Constants {

    public static final String CONFIG_NETWORK_DIAGNOSIS_PUBLIC_URL =
            System.getProperty("haima.diagnosis.url", "http://127.0.0.1:80/");
}
