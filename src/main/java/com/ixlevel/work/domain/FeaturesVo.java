package com.ixlevel.work.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One feature a login has (its name as the server spells it, e.g. "赠饮方案"), with its sub-features.
 */
public class FeaturesVo implements Serializable {
    private String feature;
    private List<FeaturesVo> children;

    public String getFeature() {
        return feature;
    }

    public List<FeaturesVo> getChildren() {
        return children;
    }
}
