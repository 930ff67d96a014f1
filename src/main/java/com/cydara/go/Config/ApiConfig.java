/*
 * Holds the base domain strings for the services the library calls, set at construction and
 * changeable through setters. The four-argument constructor leaves bossDomain null, while the
 * five-argument one also sets it, so callers that need bossDomain must use that form or call
 * setBossDomain.
 */
package com.cydara.go.Config;

public class ApiConfig {
    private String sfmDomain;
    private String sfmStaticDomain;
    private String sfmUserDomain;
    private String recommendationDomain;
    private String bossDomain;

    /**
     * bossDomain stays null with this constructor.
     */
    public ApiConfig(String sfmDomain, String sfmStaticDomain, String sfmUserDomain, String recommendationDomain) {
        this.sfmDomain = sfmDomain;
        this.sfmStaticDomain = sfmStaticDomain;
        this.sfmUserDomain = sfmUserDomain;
        this.recommendationDomain = recommendationDomain;
    }
    public ApiConfig(String sfmDomain, String sfmStaticDomain, String sfmUserDomain, String recommendationDomain, String bossDomain) {
        this.sfmDomain = sfmDomain;
        this.sfmStaticDomain = sfmStaticDomain;
        this.sfmUserDomain = sfmUserDomain;
        this.recommendationDomain = recommendationDomain;
        this.bossDomain = bossDomain;
    }

    /**
     * Returned as stored, with no check that it is a well-formed URL; Retrofit base URLs built
     * from it must end in '/'.
     */
    public String getSfmDomain() {
        return sfmDomain;
    }

    public void setSfmDomain(String sfmDomain) {
        this.sfmDomain = sfmDomain;
    }

    public String getSfmStaticDomain() {
        return sfmStaticDomain;
    }

    public void setSfmStaticDomain(String sfmStaticDomain) {
        this.sfmStaticDomain = sfmStaticDomain;
    }

    public String getSfmUserDomain() {
        return sfmUserDomain;
    }

    public void setSfmUserDomain(String sfmUserDomain) {
        this.sfmUserDomain = sfmUserDomain;
    }

    public String getRecommendationDomain() {
        return recommendationDomain;
    }

    public void setRecommendationDomain(String recommendationDomain) {
        this.recommendationDomain = recommendationDomain;
    }

    public String getBossDomain() {
        return bossDomain;
    }

    public void setBossDomain(String bossDomain) {
        this.bossDomain = bossDomain;
    }
}
