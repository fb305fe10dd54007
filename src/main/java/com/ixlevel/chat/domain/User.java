package com.ixlevel.chat.domain;

/** A colleague of the login: phone number (sjhm), department and nickname. */
public class User {
    private String sjhm;
    private String f_dept;
    private String nick;

    public String getSjhm() {
        return sjhm;
    }

    public String getF_dept() {
        return f_dept;
    }

    public String getNick() {
        return nick;
    }
}
