package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("email")
    private String email;
    @SerializedName("contact_email")
    private String contactEmail;
    @SerializedName("start_up_with_default_channel")
    private boolean startUpWithDefaultChannel;
    @SerializedName("auto_kick_off")
    private Boolean autoKickOff;
    @SerializedName("customer_stage")
    private String customerStage;
    @SerializedName("user_stage")
    private String userStage;

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public boolean getStartUpWithDefaultChannel() {
        return startUpWithDefaultChannel;
    }

    public Boolean getAutoKickOff() {
        return autoKickOff;
    }

    public String getCustomerStage() {
        return customerStage;
    }

    public String getUserStage() {
        return userStage;
    }
}
