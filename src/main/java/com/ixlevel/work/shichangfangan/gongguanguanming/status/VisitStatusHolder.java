package com.ixlevel.work.shichangfangan.gongguanguanming.status;

/**
 * Raised by GongGuanGuanMingBaiFangAddActivity when a visit is submitted or dropped;
 * GongGuanGuanMingMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class VisitStatusHolder {
    public static boolean needRefresh;
}
