package com.ixlevel.work.shichangfangan.zhongduanwuliao.status;

/**
 * Raised by ZhongDuanWuLiaoBaiFangAddActivity when a visit is submitted or dropped;
 * ZhongDuanWuLiaoMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class ZhongDuanWuLiaoStatus {
    public static boolean needRefresh;
}
