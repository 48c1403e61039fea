/*
 * Extra user answer: a code and a reseller's name, phone and im contact.
 */
package org.talvolio.android.beans;

public class CustomUserInfo {

    public String code;

    public Reseller reseller;

    public static class Reseller {
        public String name;
        public String phone;
        public String im;
    }
}
