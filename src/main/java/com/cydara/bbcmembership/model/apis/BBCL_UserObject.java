/*
 * Holds one public, mutable user id string, set from the constructor argument.
 */
package com.cydara.bbcmembership.model.apis;

public class BBCL_UserObject {
    public String userID = "";

    public BBCL_UserObject(String user_id){
        userID = user_id;
    }
}
