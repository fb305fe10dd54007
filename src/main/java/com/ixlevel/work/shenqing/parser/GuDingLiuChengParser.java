/*
 * Turns the approval flow JSON array into a list of GuDingLiuChengVo through GsonUtils. The
 * anonymous TypeToken keeps the List element type, which a plain List.class would lose.
 */
package com.ixlevel.work.shenqing.parser;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.parser.BaseParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;

import java.util.List;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/** Reads the server's approval flows: [{"gdlcId":"1","gdlcmc":"区域经理审批"}, ...]. */
public class GuDingLiuChengParser implements BaseParser<List<GuDingLiuChengVo>> {
    @Override
    public List<GuDingLiuChengVo> parseJSON(String json) {
        return GsonUtils.fromJson(json, new TypeToken<List<GuDingLiuChengVo>>() {
        }.getType());
    }
}
