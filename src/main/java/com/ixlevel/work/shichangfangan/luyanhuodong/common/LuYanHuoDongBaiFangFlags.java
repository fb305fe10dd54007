package com.ixlevel.work.shichangfangan.luyanhuodong.common;

/**
 * Raised by LuYanHuoDongBaiFangAddActivity when a visit is submitted or dropped;
 * LuYanHuoDongMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class LuYanHuoDongBaiFangFlags {
    public static boolean needRefresh;
}
