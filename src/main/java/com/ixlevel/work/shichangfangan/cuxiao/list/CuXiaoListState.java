package com.ixlevel.work.shichangfangan.cuxiao.list;

/**
 * Raised by CuXiaoBaiFangAddActivity when a visit is submitted or dropped;
 * CuXiaoMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class CuXiaoListState {
    public static boolean needRefresh;
}
