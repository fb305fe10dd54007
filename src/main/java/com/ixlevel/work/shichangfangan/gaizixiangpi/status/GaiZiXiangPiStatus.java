package com.ixlevel.work.shichangfangan.gaizixiangpi.status;

/**
 * Raised by GaiZiXiangPiBaiFangAddActivity when a visit is submitted or dropped;
 * GaiZiXiangPiMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class GaiZiXiangPiStatus {
    public static boolean needRefresh;
}
