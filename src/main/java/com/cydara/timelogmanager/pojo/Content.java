/*
 * Jackson model for a JSON object with two arrays, target and general, bound to lists of Target
 * and General. NON_NULL leaves out any list that is still null when writing, and target is always
 * written before general.
 */
package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "target",
        "general"
})
public class Content {

    // Both lists start as null, so a key absent from the input JSON leaves its list null and keeps
    // it out of the output.
    @JsonProperty("target")
    private List<Target> target = null;
    @JsonProperty("general")
    private List<General> general = null;

    @JsonProperty("target")
    public List<Target> getTarget() {
        return target;
    }

    @JsonProperty("target")
    public void setTarget(List<Target> target) {
        this.target = target;
    }

    @JsonProperty("general")
    public List<General> getGeneral() {
        return general;
    }

    @JsonProperty("general")
    public void setGeneral(List<General> general) {
        this.general = general;
    }

    @Override
    public String toString() {
        return "Content{" +
                "target=" + target +
                ", general=" + general +
                '}';
    }
}
