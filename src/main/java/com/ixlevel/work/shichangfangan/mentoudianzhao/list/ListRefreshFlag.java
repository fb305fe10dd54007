package com.ixlevel.work.shichangfangan.mentoudianzhao.list;

/**
 * Raised by MenTouDianZhaoBaiFangAddActivity when a visit is submitted or dropped;
 * MenTouDianZhaoMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class ListRefreshFlag {
    public static boolean needRefresh;
}
