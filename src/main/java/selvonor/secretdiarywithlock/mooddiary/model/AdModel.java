/*
 * Holds ad identifiers, a privacy link, a more-apps link and two enable flags as public fields,
 * each with a matching getter and setter. It has no logic or validation: values go in through the
 * full constructor, the setters or direct field writes, and come out through the getters or the
 * fields. Being Serializable, an instance and all twelve fields can be written and read back with
 * standard Java serialization.
 */
package selvonor.secretdiarywithlock.mooddiary.model;

import java.io.Serializable;

public class AdModel implements Serializable {

    /**
     * Every string starts as an empty string and both flags as zero, so an object from the
     * no-argument constructor returns no null from any getter unless a setter or the full
     * constructor stores one.
     */
    public String adMobAppID = "";
    public String adMobInter = "";
    public String adMobBanner = "";
    public String adMobNative = "";
    public String fbInter = "";
    public String fbBanner = "";
    public String fbNative = "";
    public String fbNativeBanner = "";
    public String privacy = "";
    public String moreapps = "";

    /**
     * The enable flags are plain ints, not booleans, and nothing here limits or interprets their
     * values.
     */
    public int isfbEnable = 0;
    public int isAdmobEnable = 0;

    public AdModel() {
    }

    /**
     * Argument order differs from field order: the two enable flags come after the four fb strings
     * and before privacy and moreapps, so callers must pass them in that position.
     */
    public AdModel(String adMobAppID, String adMobInter, String adMobBanner, String adMobNative, String fbInter, String fbBanner, String fbNative, String fbNativeBanner, int isfbEnable, int isAdmobEnable, String privacy, String moreapps) {
        this.adMobAppID = adMobAppID;
        this.adMobInter = adMobInter;
        this.adMobBanner = adMobBanner;
        this.adMobNative = adMobNative;
        this.fbInter = fbInter;
        this.fbBanner = fbBanner;
        this.fbNative = fbNative;
        this.fbNativeBanner = fbNativeBanner;
        this.isfbEnable = isfbEnable;
        this.isAdmobEnable = isAdmobEnable;
        this.privacy = privacy;
        this.moreapps = moreapps;
    }

    public String getAdMobAppID() {
        return adMobAppID;
    }

    public String getAdMobBanner() {
        return adMobBanner;
    }

    public String getAdMobInter() {
        return adMobInter;
    }

    public String getAdMobNative() {
        return adMobNative;
    }

    public String getFbBanner() {
        return fbBanner;
    }

    public String getFbInter() {
        return fbInter;
    }

    public String getFbNative() {
        return fbNative;
    }

    public String getFbNativeBanner() {
        return fbNativeBanner;
    }

    public int getIsAdmobEnable() {
        return isAdmobEnable;
    }

    public int getIsfbEnable() {
        return isfbEnable;
    }

    public String getMoreapps() {
        return moreapps;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setAdMobAppID(String adMobAppID) {
        this.adMobAppID = adMobAppID;
    }

    public void setAdMobBanner(String adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public void setAdMobInter(String adMobInter) {
        this.adMobInter = adMobInter;
    }

    public void setAdMobNative(String adMobNative) {
        this.adMobNative = adMobNative;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public void setFbInter(String fbInter) {
        this.fbInter = fbInter;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public void setFbNativeBanner(String fbNativeBanner) {
        this.fbNativeBanner = fbNativeBanner;
    }

    public void setIsAdmobEnable(int isAdmobEnable) {
        this.isAdmobEnable = isAdmobEnable;
    }

    public void setIsfbEnable(int isfbEnable) {
        this.isfbEnable = isfbEnable;
    }

    public void setMoreapps(String moreapps) {
        this.moreapps = moreapps;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
