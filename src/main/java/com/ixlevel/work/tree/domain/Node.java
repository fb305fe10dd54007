package com.ixlevel.work.tree.domain;

import java.io.Serializable;

/**
 * A dealer picked in FangAnJingXiaoShangActivity; the forms send its id and name with a plan.
 */
public class Node implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
