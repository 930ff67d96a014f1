/*
 * Jackson model for the general entries listed in Content. It binds the JSON keys dfn, prog_no and
 * epi_no, and the last two become the Java fields progNo and epiNo. All three values are strings.
 * Null fields are dropped when writing, and the remaining keys are written in the order dfn,
 * prog_no, epi_no.
 */
package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "dfn",
        "prog_no",
        "epi_no"
})
public class General {

    @JsonProperty("dfn")
    private String dfn;
    // The JSON name comes from the annotations, so the field can be renamed as long as it and its
    // accessors keep prog_no.
    @JsonProperty("prog_no")
    private String progNo;
    @JsonProperty("epi_no")
    private String epiNo;

    @JsonProperty("dfn")
    public String getDfn() {
        return dfn;
    }

    @JsonProperty("dfn")
    public void setDfn(String dfn) {
        this.dfn = dfn;
    }

    @JsonProperty("prog_no")
    public String getProgNo() {
        return progNo;
    }

    @JsonProperty("prog_no")
    public void setProgNo(String progNo) {
        this.progNo = progNo;
    }

    @JsonProperty("epi_no")
    public String getEpiNo() {
        return epiNo;
    }

    @JsonProperty("epi_no")
    public void setEpiNo(String epiNo) {
        this.epiNo = epiNo;
    }

    @Override
    public String toString() {
        return "General{" +
                "dfn='" + dfn + '\'' +
                ", progNo=" + progNo +
                ", epiNo=" + epiNo +
                '}';
    }
}
