package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogSheet {

    @JsonProperty("content")
    private Content content;

    @JsonProperty("content")
    public Content getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "LogSheet{" +
                "content=" + content +
                '}';
    }
}
