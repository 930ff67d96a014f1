/*
 * Holds the settings for one ad request (an ad kind, a tag prefix, an ad unit, shared custom
 * key-value parameters and an ad type) and turns them into request data; it can also travel
 * between Android components as a Parcelable. Callers fill it first with initForStreamAd,
 * initForUShapeAd or the setters. For stream ads, generateAdTag builds a URL string from the
 * prefix, the encoded ad unit and the output of generateCustParams. For U-shape ads,
 * generateCustParamsForUShapeAd copies the same parameters into a Bundle instead. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.cydara.media.info;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdBundle implements Parcelable {
    private AdNature adNature;
    /**
     * Key-value pairs added to every request; generateCustParams treats the keys programmeId and
     * episode specially.
     */
    private HashMap<String, String> commonCustParams;
    private String custParamAdtype;

    private String adTagPrefix;
    private String adUnit;

    private String[] templateId;

    public AdBundle() {
        //nothing
    }

    /**
     * Leaves templateId as it was and sets only the fields that generateAdTag reads.
     */
    public void initForStreamAd(AdNature adNature, String adTagPrefix, String adUnit,
                                HashMap<String, String> commonCustParams, String custParamAdtype){
        this.adNature = adNature;
        this.adTagPrefix = adTagPrefix;
        this.adUnit = adUnit;
        this.commonCustParams = commonCustParams;
        this.custParamAdtype = custParamAdtype;
    }

    /**
     * Sets the kind to Ushape and leaves adTagPrefix unchanged; generateCustParamsForUShapeAd does
     * not read the prefix.
     */
    public void initForUShapeAd(String adUnit,
                                HashMap<String, String> commonCustParams, String custParamAdtype, String[] templateId) {
        this.adNature = AdNature.Ushape;
        this.adUnit = adUnit;
        this.commonCustParams = commonCustParams;
        this.custParamAdtype = custParamAdtype;
        this.templateId = templateId;
    }

    public AdNature getAdNature() {
        return adNature;
    }

    public void setAdNature(AdNature adNature) {
        this.adNature = adNature;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in parameters generated
     * later.
     */
    public Map<String, String> getCommonCustParams() {
        return commonCustParams;
    }

    public void setCommonCustParams(HashMap<String, String> commonCustParams) {
        this.commonCustParams = commonCustParams;
    }

    public String getCustParamAdtype() {
        return custParamAdtype;
    }

    public void setCustParamAdtype(String custParamAdtype) {
        this.custParamAdtype = custParamAdtype;
    }

    public String getAdTagPrefix() {
        return adTagPrefix;
    }

    public void setAdTagPrefix(String adTagPrefix) {
        this.adTagPrefix = adTagPrefix;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public String[] getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String[] templateId) {
        this.templateId = templateId;
    }

    /**
     * Requires a non-null adUnit, because URLEncoder.encode throws on null, and a set
     * commonCustParams. Only the ad unit is encoded here: cust_params comes back already encoded
     * and the prefix is used as given. If encoding failed the method would return the empty
     * string, but UTF-8 is a charset every Java platform must support.
     */
    public String generateAdTag(String dfn, String part, String keyword, String programmeId, String episode) {
        String adTag = "";
        try {
            adTag = adTagPrefix + "&iu=" + URLEncoder.encode(adUnit, "UTF-8") + "&cust_params=" + generateCustParams(dfn, part, keyword, programmeId, episode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return adTag;
    }

    /**
     * Joins key=value pairs with &, then URL-encodes the whole string once so it forms a single
     * cust_params value. For programmeId and episode, a stored value that is empty or "x" is
     * replaced by the argument; otherwise the stored value wins and the argument is not added a
     * second time. Example: map {programmeId=x}, dfn "hd", programmeId "p1" and adtype "pre" give
     * "programmeId=p1&dfn=hd&adtype=pre", which is encoded to
     * "programmeId%3Dp1%26dfn%3Dhd%26adtype%3Dpre". Map entries come out in HashMap order, which
     * is not fixed.
     */
    public String generateCustParams(String dfn, String part, String keyword, String programmeId, String episode) {
        StringBuffer stringBuffer = new StringBuffer();
        // These flags stop the trailing programmeId and episode appends from repeating a key the
        // map already supplied.
        boolean hasProgrammeId = false;
        boolean hasEpisode = false;
        // Each append adds & only when the buffer already holds something, so the result never
        // starts with a separator.
        for (Map.Entry<String, String> entry: commonCustParams.entrySet()) {
            if (entry.getKey().equals("programmeId")) {
                hasProgrammeId = true;
                if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals("x")) {
                    stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + entry.getKey() + "=" + programmeId);
                } else {
                    stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + entry.getKey() + "=" + entry.getValue());
                }
            } else if (entry.getKey().equals("episode")) {
                hasEpisode = true;
                if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals("x")) {
                    stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + entry.getKey() + "=" + episode);
                } else {
                    stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + entry.getKey() + "=" + entry.getValue());
                }
            } else {
                stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + entry.getKey() + "=" + entry.getValue());
            }
        }

        // Null or empty arguments are skipped entirely, adding neither a key nor a separator.
        if (!TextUtils.isEmpty(dfn)) {
            stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + "dfn=" + dfn);
        }
        if (!TextUtils.isEmpty(part)) {
            stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + "part=" + part);
        }
        if (!TextUtils.isEmpty(keyword)) {
            stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + "keyword=" + keyword);
        }
        if (!TextUtils.isEmpty(custParamAdtype)) {
            stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + "adtype=" + custParamAdtype);
        }
        if (!TextUtils.isEmpty(programmeId) && !hasProgrammeId) {
            stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + "programmeId=" + programmeId);
        }
        if (!TextUtils.isEmpty(episode) && !hasEpisode) {
            stringBuffer.append((stringBuffer.length() == 0 ? "" : "&") + "episode=" + episode);
        }


        String result = stringBuffer.toString();
        try {
            // Encodes the = and & separators too, so the receiver sees one opaque value.
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the shared parameters and the adtype into a Bundle with no URL encoding; dfn, part,
     * keyword, programmeId and episode are not added here. The put after the loop overwrites any
     * adtype entry from the map when custParamAdtype is non-empty.
     */
    public Bundle generateCustParamsForUShapeAd() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry: commonCustParams.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (!TextUtils.isEmpty(custParamAdtype)) {
            bundle.putString("adtype", custParamAdtype);
        }
        return bundle;
    }

    /**
     * Must read the same fields, with matching types and in the same order, as writeToParcel
     * writes them; adding a field means changing both methods.
     */
    protected AdBundle(android.os.Parcel in) {
        adNature = (AdNature) in.readParcelable(AdNature.class.getClassLoader());
        commonCustParams = in.readHashMap(HashMap.class.getClassLoader());
        custParamAdtype = in.readString();
        adTagPrefix = in.readString();
        adUnit = in.readString();
        templateId = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeParcelable(adNature, flags);
        dest.writeMap(commonCustParams);
        dest.writeString(custParamAdtype);
        dest.writeString(adTagPrefix);
        dest.writeString(adUnit);
        dest.writeStringArray(templateId);
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AdBundle> CREATOR = new Parcelable.Creator<AdBundle>() {
        @Override
        public AdBundle createFromParcel(Parcel in) {
            return new AdBundle(in);
        }

        @Override
        public AdBundle[] newArray(int size) {
            return new AdBundle[size];
        }
    };
}
