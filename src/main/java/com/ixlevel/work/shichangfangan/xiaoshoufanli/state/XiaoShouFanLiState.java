package com.ixlevel.work.shichangfangan.xiaoshoufanli.state;

/**
 * Raised by XiaoShouFanLiBaiFangAddActivity when a visit is submitted or dropped;
 * XiaoShouFanLiMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class XiaoShouFanLiState {
    public static boolean needRefresh;
}
