/*
 * Wraps one DataObj as the data payload of a logout result. Dummy builds a shared placeholder
 * instance on first call, with a DataObj left at its default values.
 */
package com.cydara.bbcmembership.membership_obj.api;

import com.cydara.bbcmembership.membership_obj.api.response.DataObj;

public class LogoutObj {

    private DataObj data;

    public DataObj getData() {
        return data;
    }

    public void setData(DataObj data) {
        this.data = data;
    }

    private static LogoutObj dummyLogoutObj;
    /**
     * Builds the instance once and returns that same object on every later call, so a setData on
     * the result is seen by every caller.
     */
    public static LogoutObj Dummy(){
        if (dummyLogoutObj == null){
            synchronized (LogoutObj.class){
                if (dummyLogoutObj == null){

                    dummyLogoutObj = new LogoutObj();
                    DataObj dataObj = new DataObj();

                    dummyLogoutObj.setData(dataObj);
                }
            }
        }
        return dummyLogoutObj;
    }

}
