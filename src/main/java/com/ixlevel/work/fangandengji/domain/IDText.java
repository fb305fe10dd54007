package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;

/**
 * An id with its display text, as the server's pick lists (投入科目, 投入方式 ...) send them.
 */
public class IDText implements Serializable {
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
