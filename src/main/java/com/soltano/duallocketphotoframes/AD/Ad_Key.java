/*
 * Holds two mutable public static ad unit identifier strings.
 */
package com.soltano.duallocketphotoframes.AD;

public class Ad_Key {
    public static String AM_INTER ="ca-app-pub-0000000000000000/0000000000";
    public static String AM_NATIVE ="ca-app-pub-0000000000000000/0000000001";
}
