/*
 * Holds one customer record and an array of subscription entries, with no accessors or constructor
 * declared.
 */
package com.cydara.bbcmembership.membership_obj.api.boss;

public class CustomerDataObj {
    private CustomerObj customer;
    private CustomerSubscriptionsObj[] subscriptions;
}
