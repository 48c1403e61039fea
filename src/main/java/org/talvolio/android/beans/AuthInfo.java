/*
 * Result of a sign-in: a code plus the service's name, token and URLs with reseller contacts, and
 * the user's id, name, status and end time.
 */
package org.talvolio.android.beans;

public class AuthInfo {

    public int code;

    public ServiceBean service;

    public UserBean user;

    public static class ServiceBean {
        public String name;
        public int type;
        public String token;
        public String auth_url;
        public String ch_url;
        public String vod_url;
        public String epg_url;
        public String reseller;
        public String telephone;
        public String website;
    }

    public static class UserBean {
        public int user_id;
        public String user_name;
        public int user_status;
        public long EndTime;
    }
}
