package com.ixlevel.push;

/**
 * One push as the receiver reads it from the notification's JSON extras: the key is the push's
 * type name (zyfaApplication, zdwlfaApproval ...), the value its text.
 */
public class PushTypeEnum {
    private final String type;
    private final String value;

    private PushTypeEnum(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public static PushTypeEnum from(String key, String value) {
        return new PushTypeEnum(key, value);
    }

    public String getType() {
        return type;
    }
}
