/*
 * Subclasses the JPush JCommonService without adding any code.
 */
package com.ixlevel.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService() {
    }
}
