/*
 * Parses a JSON array of features into a list through Gson.
 */
package com.ixlevel.parser;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.work.domain.FeaturesVo;

import java.util.List;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/** Reads the server's feature list: [{"feature":"促销方案","children":[...]}, ...]. */
public class FeaturesParser implements BaseParser<List<FeaturesVo>> {
    @Override
    public List<FeaturesVo> parseJSON(String json) {
        // The anonymous TypeToken subclass keeps the element type that erasure would drop from a
        // plain List.class.
        return GsonUtils.fromJson(json, new TypeToken<List<FeaturesVo>>() {
        }.getType());
    }
}
