/*
 * Customer profile response that wraps a CustomerDataObj under data.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.boss;

public class CustomerProfileObj {

    private CustomerDataObj data;

    public CustomerDataObj getData() {
        return data;
    }

    public void setData(CustomerDataObj data) {
        this.data = data;
    }
}
