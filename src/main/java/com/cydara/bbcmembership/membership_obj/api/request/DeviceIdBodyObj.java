/*
 * Request body carrying only a device id, set once by the constructor.
 */
package com.cydara.bbcmembership.membership_obj.api.request;

public class DeviceIdBodyObj {

    private int device_id;

    public DeviceIdBodyObj(int id){
        device_id = id;
    }
}
