package com.ixlevel.work.shichangfangan.huiyi.common;

/**
 * Raised by HuiYiBaiFangAddActivity when a visit is submitted or dropped;
 * HuiYiMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class VisitRefreshFlag {
    public static boolean needRefresh;
}
