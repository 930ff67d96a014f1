/*
 * Request body holding only a device id which, unlike DeviceIdBodyObj, can be read and changed
 * after construction.
 */
package com.cydara.bbcmembership.membership_obj.api.request;

public class UserSkipBodyObj {

    private int device_id;

    public UserSkipBodyObj(int id){
        this.device_id = id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }
}
