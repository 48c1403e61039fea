/*
 * Returns the given string unchanged and does not use its int.
 */
package org.talvolio.android;

public class Utils {

    public static String decode(int i, String s) {
        return s;
    }
}
