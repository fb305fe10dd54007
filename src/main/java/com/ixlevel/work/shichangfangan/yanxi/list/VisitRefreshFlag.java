package com.ixlevel.work.shichangfangan.yanxi.list;

/**
 * Raised by YanXiBaiFangAddActivity when a visit is submitted or dropped;
 * YanXiMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class VisitRefreshFlag {
    public static boolean refresh;
}
