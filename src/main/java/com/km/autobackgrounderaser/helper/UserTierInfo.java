/*
 * Serializable holder for the tier and country read from the server reply. Both stay null when the
 * reply lacks them, and country is exposed only through toString.
 */
package com.km.autobackgrounderaser.helper;

import java.io.Serializable;

public class UserTierInfo implements Serializable {
    private String country;
    private String tier;

    public String getTier() {
        return tier;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    @Override
    public String toString() {
        return "TierData{" +
                "country='" + country + '\'' +
                ", tier='" + tier + '\'' +
                '}';
    }
}
