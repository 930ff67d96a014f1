package com.cydara.go.bean;

import java.io.Serializable;

public class Cookie implements Serializable {
    private String name;
    private String value;
    private String domain;
    private String path;
    private String expires;

    public Cookie(String name, String value, String domain, String path, String expires) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.expires = expires;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
