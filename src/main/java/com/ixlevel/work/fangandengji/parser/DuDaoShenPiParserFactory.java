package com.ixlevel.work.fangandengji.parser;

import com.ixlevel.parser.BaseParser;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiListVo;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * Parsers of approval lists: the reply's rows under "data" and its "hasNext".
 */
public class DuDaoShenPiParserFactory {
    public static BaseParser<DuDaoShenPiListVo> create() {
        return json -> GsonUtils.fromJson(json, DuDaoShenPiListVo.class);
    }
}
