/*
 * Request body that holds only a device id, fixed at construction.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.request;

public class DeviceIdBodyObj {

    private int device_id;

    public DeviceIdBodyObj(int device_id) {
        this.device_id = device_id;
    }
}
