package com.ixlevel.work.shichangfangan.pinjianhui.common;

/**
 * Raised by PinJianHuiBaiFangAddActivity when a visit is submitted or dropped;
 * PinJianHuiMainActivity reloads its plan list on resume while it is raised, then lowers it.
 */
public class PinJianHuiBaiFangFlags {
    public static boolean needRefresh;
}
