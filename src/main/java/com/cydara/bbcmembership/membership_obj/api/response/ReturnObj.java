/*
 * Generic result wrapper holding one DataObj payload through a getter and setter.
 */
package com.cydara.bbcmembership.membership_obj.api.response;

public class ReturnObj {

    private DataObj data;

    public DataObj getData() {
        return data;
    }

    public void setData(DataObj data) {
        this.data = data;
    }
}
