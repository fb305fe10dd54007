/*
 * Keeps one shared instance that, once started, subscribes itself to the GPS and network providers
 * of LocationManager and passes each fix to its registered listeners. It also remembers the newest
 * fix. getInstance creates the service from the application context. start and stop switch the
 * subscription on and off. A listener added after a fix has arrived gets that fix at once. The
 * register, unregister and other alias methods all go through addListener or removeListener.
 */
package com.xjh.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.xjh.location.listener.LocationListener;
import com.xjh.location.utils.LocationLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's location source: while started it takes fixes from Android's LocationManager (GPS and
 * network) and hands each one to the registered listeners.
 */
public class LocationService implements android.location.LocationListener {
    /**
     * Minimum time between updates from each provider: 60 × 1000 = 60 000 ms. The distance passed
     * with it is 0, so any movement qualifies.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    /**
     * Created on the first getInstance call; the synchronized keyword stops two threads from each
     * building one.
     */
    private static LocationService instance;

    private final LocationManager locationManager;
    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * Newest fix from either provider; null until the first one arrives.
     */
    private Location lastLocation;
    /**
     * Guards start so that a second call does not register the listener with the providers twice.
     */
    private boolean started;

    private LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Each provider is requested on its own, so a missing permission or an absent provider
        // only logs for that one and the other still registers.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Callbacks are delivered on the main looper, so onLocationChanged and the
                // listener list are used on the main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                LocationLogger.log("定位不可用：" + provider + " " + e.getMessage());
            }
        }
    }

    public void stop() {
        // Clearing the flag lets a later start register again; removeUpdates drops this listener
        // from both providers at once.
        started = false;
        locationManager.removeUpdates(this);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        // Iterates over a copy so a listener that adds or removes listeners inside onLocation does
        // not disturb the loop.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocation(location);
        }
    }

    /** Registers a listener; it gets the last fix at once, when there is one. */
    public void addListener(LocationListener listener) {
        // Uses equals, so adding the same listener again does nothing and it still gets each fix
        // only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (lastLocation != null) {
                listener.onLocation(lastLocation);
            }
        }
    }

    /**
     * Alias of addListener, as are register and registerListener.
     */
    public void addLocationListener(LocationListener listener) {
        addListener(listener);
    }

    public void register(LocationListener listener) {
        addListener(listener);
    }

    public void registerListener(LocationListener listener) {
        addListener(listener);
    }

    public void removeListener(LocationListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /**
     * Alias of removeListener, as are unregister and unregisterListener.
     */
    public void removeLocationListener(LocationListener listener) {
        removeListener(listener);
    }

    public void unregister(LocationListener listener) {
        removeListener(listener);
    }

    public void unregisterListener(LocationListener listener) {
        removeListener(listener);
    }
}
