/*
 * Stand-in for the Baidu map SDK's offline map manager (a map SDK that can't be had): it is open
 * from its creation until destroy() releases it.
 */
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
