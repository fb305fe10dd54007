package com.ixlevel.work.shichangfangan.zengyin.common;

/**
 * Raised by ZengYinBaiFangAddActivity when a visit is submitted or dropped;
 * ZengYinMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class RefreshFlag {
    public static boolean needRefresh;
}
