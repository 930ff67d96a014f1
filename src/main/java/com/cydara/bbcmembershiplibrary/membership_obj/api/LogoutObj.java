/*
 * Logout response model: the payload sits under data, as a DataObj.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api;

import com.cydara.bbcmembershiplibrary.membership_obj.api.response.DataObj;

public class LogoutObj {
    private DataObj data;

    public DataObj getData() {
        return data;
    }

    public void setData(DataObj data) {
        this.data = data;
    }


}
