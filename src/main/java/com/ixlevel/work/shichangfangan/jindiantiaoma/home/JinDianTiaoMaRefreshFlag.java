package com.ixlevel.work.shichangfangan.jindiantiaoma.home;

/**
 * Raised by JinDianTiaoMaBaiFangAddActivity when a visit is submitted or dropped;
 * JinDianTiaoMaMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class JinDianTiaoMaRefreshFlag {
    public static boolean needRefresh;
}
