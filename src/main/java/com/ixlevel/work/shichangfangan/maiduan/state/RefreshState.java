package com.ixlevel.work.shichangfangan.maiduan.state;

/**
 * Raised by MaiDuanBaiFangAddActivity when a visit is submitted or dropped;
 * MaiDuanMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class RefreshState {
    public static boolean needRefresh;
}
