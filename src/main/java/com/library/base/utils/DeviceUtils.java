/*
 * Returns a random UUID made on the first call and stored in Hawk, then read back on later calls.
 */
package com.library.base.utils;

import com.orhanobut.hawk.Hawk;

import java.util.UUID;

/** This install's id, made once and kept in Hawk. */
public class DeviceUtils {

    private static final String DEVICE_ID = "deviceId";

    /**
     * Synchronized so two first calls cannot each create and store a different id.
     */
    public static synchronized String getDeviceId() {
        String id = Hawk.get(DEVICE_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            Hawk.put(DEVICE_ID, id);
        }
        return id;
    }
}
