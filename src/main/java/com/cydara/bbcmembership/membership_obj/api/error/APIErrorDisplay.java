package com.cydara.bbcmembership.membership_obj.api.error;

public class APIErrorDisplay {
}
