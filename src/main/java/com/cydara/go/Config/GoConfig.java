/*
 * Bundles the library-wide settings: platform name, language, a search record limit, the ApiConfig
 * domains and the subscribed-library config. VideoController reads the language through
 * Go.goConfig when it builds error messages, so changing it affects errors reported afterwards.
 * The subscribed ids themselves live in a static list inside UserSubscribedLibConfig, not in this
 * object.
 */
package com.cydara.go.Config;

import com.cydara.go.Enum.Language;

public class GoConfig {
    private String platform;
    private Language language;
    private int maxSearchRecord;
    private ApiConfig apiConfig;
    private UserSubscribedLibConfig userSubscribedLibConfig;

    public GoConfig(String platform, Language language, int maxSearchRecord, ApiConfig apiConfig, UserSubscribedLibConfig userSubscribedLibConfig) {
        this.platform = platform;
        this.language = language;
        this.maxSearchRecord = maxSearchRecord;
        this.apiConfig = apiConfig;
        this.userSubscribedLibConfig = userSubscribedLibConfig;
    }

    /**
     * Replacing this reference does not change the static subscribed-id list; only that config's
     * constructor or setLibIds does.
     */
    public UserSubscribedLibConfig getUserSubscribedLibConfig() {
        return userSubscribedLibConfig;
    }

    public void setUserSubscribedLibConfig(UserSubscribedLibConfig userSubscribedLibConfig) {
        this.userSubscribedLibConfig = userSubscribedLibConfig;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getMaxSearchRecord() {
        return maxSearchRecord;
    }

    public void setMaxSearchRecord(int maxSearchRecord) {
        this.maxSearchRecord = maxSearchRecord;
    }
}
