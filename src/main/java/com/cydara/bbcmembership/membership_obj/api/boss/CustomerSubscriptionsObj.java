package com.cydara.bbcmembership.membership_obj.api.boss;

public class CustomerSubscriptionsObj {
}
