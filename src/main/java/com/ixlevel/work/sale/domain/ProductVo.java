/*
 * Holds a product's id and name. It is Serializable so SearchProductActivity can return it as an
 * Intent extra.
 */
package com.ixlevel.work.sale.domain;

import java.io.Serializable;

/**
 * A product: its id and name.
 */
public class ProductVo implements Serializable {
    private String pid;
    private String productName;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProductName() {
        return productName;
    }
}
