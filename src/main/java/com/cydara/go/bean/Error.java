package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A server error: {"errors":{"code":"S_00001022","messages":{"en":"...","tc":"...","sc":"..."}}} */
public class Error implements Serializable {
    @SerializedName("errors")
    private Error errors;
    @SerializedName("code")
    private String code;
    @SerializedName("messages")
    private Messages messages;

    public Error getErrors() {
        return errors;
    }

    public String getCode() {
        return code;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }
}
