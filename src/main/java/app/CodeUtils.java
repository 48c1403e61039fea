/*
 * getRword returns its argument unchanged.
 */
package app;

public class CodeUtils {

    public static String getRword(String s) {
        return s;
    }
}
