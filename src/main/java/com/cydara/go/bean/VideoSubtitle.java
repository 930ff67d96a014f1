/*
 * Pairs a subtitle language with a subtitle path, which Gson reads from subtitle_language and
 * subtitle_path; Video keeps a list of these.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoSubtitle implements Serializable {
    @SerializedName("subtitle_language")
    @Expose
    private String subtitleLanguage;
    /**
     * The path is kept as a raw string: nothing here checks it or resolves it against a base, and
     * either field is null when its key is absent.
     */
    @SerializedName("subtitle_path")
    @Expose
    private String subtitlePath;

    public VideoSubtitle() {
    }

    public VideoSubtitle(String subtitleLanguage, String subtitlePath) {
        this.subtitleLanguage = subtitleLanguage;
        this.subtitlePath = subtitlePath;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }
}
