package com.xjh.location.listener;

import android.location.Location;

/** Gets every fix LocationService receives. */
public interface LocationListener {
    void onLocation(Location location);
}
