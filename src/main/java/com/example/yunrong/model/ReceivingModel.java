/*
 * Holds one weighing receipt: first, second and net weights, provider and site names, the weigh
 * date and an auto-print status, all kept as strings exactly as given. Every getter returns an
 * empty string for null and passes other values through unchanged, with no parsing or formatting,
 * so numeric and date handling is left to callers.
 */
package com.example.yunrong.model;

public class ReceivingModel {
    /**
     * Stored as text; this class gives no meaning to its values and never checks them.
     */
    private String autoPrintStatus;
    private String firstWeight;
    private String netWeight;
    private String providerName;
    private String recySiteName;
    private String secondWeight;
    private String weightDate;


    public String getAutoPrintStatus() {
        return autoPrintStatus == null ? "" : autoPrintStatus;
    }

    public void setAutoPrintStatus(String autoPrintStatus) {
        this.autoPrintStatus = autoPrintStatus;
    }

    public String getFirstWeight() {
        return firstWeight == null ? "" : firstWeight;
    }

    public void setFirstWeight(String firstWeight) {
        this.firstWeight = firstWeight;
    }

    public String getNetWeight() {
        return netWeight == null ? "" : netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    public String getProviderName() {
        return providerName == null ? "" : providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getRecySiteName() {
        return recySiteName == null ? "" : recySiteName;
    }

    public void setRecySiteName(String recySiteName) {
        this.recySiteName = recySiteName;
    }

    public String getSecondWeight() {
        return secondWeight == null ? "" : secondWeight;
    }

    public void setSecondWeight(String secondWeight) {
        this.secondWeight = secondWeight;
    }

    public String getWeightDate() {
        return weightDate == null ? "" : weightDate;
    }

    public void setWeightDate(String weightDate) {
        this.weightDate = weightDate;
    }
}
