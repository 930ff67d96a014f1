/*
 * Customer record paired with an array of its subscription records.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.boss;

public class CustomerDataObj {

    private CustomerObj customer;
    private CustomerSubscriptionsObj[] subscriptions;

}
