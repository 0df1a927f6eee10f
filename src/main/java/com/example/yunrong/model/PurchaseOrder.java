/*
 * Represents a purchase order record, filled by Gson through field names and @SerializedName keys
 * or by setters, and formats its stored strings for display. Most getters substitute "--" when a
 * value is null or empty. Settlement weight, pay amount and unit price are parsed as doubles and
 * printed with two decimals in the default locale. Time fields hold epoch milliseconds as text and
 * are rendered as yyyy/MM/dd HH:mm, and getCreateTime prefers the update time over the create
 * time.
 */
package com.example.yunrong.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PurchaseOrder {

    public String materialName;
    String recySiteName;
    String deviceSn;
    @SerializedName("deductionWeight")
    String deduction;
    String settlementWeight;
    public String payAmount;
    String po;
    public String unitPrice;
    String firstWeight;
    String buckleWeight;
    String secondWeight;
    @SerializedName("materialSubCategoryName")
    String categoryName;

    /**
     * Unlike the other getters, this one returns an empty string for null and passes an empty
     * string through unchanged, instead of showing "--".
     */
    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPo(String po) {
        this.po = po;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setSettlementWeight(String settlementWeight) {
        this.settlementWeight = settlementWeight;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Both timestamps arrive as createTimestamp and updateTimestamp and are stored as millisecond
     * strings; the formatting methods pass them to Long.parseLong, so they have to be plain digit
     * strings.
     */
    @SerializedName("createTimestamp")
    String createTime;
    @SerializedName("updateTimestamp")
    String updateTime;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setRecySiteName(String recySiteName) {
        this.recySiteName = recySiteName;
    }

    public void setRecySiteVendorName(String recySiteVendorName) {
        this.recySiteVendorName = recySiteVendorName;
    }

    String recySiteVendorName;

    public void setFirstWeight(String firstWeight) {
        this.firstWeight = firstWeight;
    }

    public void setSecondWeight(String secondWeight) {
        this.secondWeight = secondWeight;
    }

    public void setBuckleWeight(String buckleWeight) {
        this.buckleWeight = buckleWeight;
    }

    /**
     * These weight getters return the raw string without reformatting it, unlike
     * getSettlementWeight, which always prints two decimals.
     */
    public String getBuckleWeight() {
        return TextUtils.isEmpty(buckleWeight) ? "--" : buckleWeight;
    }

    public String getFirstWeight() {
        return TextUtils.isEmpty(firstWeight) ? "--" : firstWeight;
    }

    public String getSecondWeight() {
        return TextUtils.isEmpty(secondWeight) ? "--" : secondWeight;
    }

    public String getRecySiteVendorName() {
        return TextUtils.isEmpty(recySiteVendorName) ? "--" : recySiteVendorName;
    }

    /**
     * Example: createTime "0" gives 1970/01/01 00:00 when the device is on UTC. The formatter uses
     * the default time zone and locale, so the output depends on device settings.
     */
    public String parseCreateTime() {
        if (!TextUtils.isEmpty(createTime)) {
            // A new formatter is built on each call, so no formatter instance is shared between
            // calls.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return formatter.format(new Date(Long.parseLong(createTime)));
        }

        return "--";
    }

    public String parseUpdateTime() {
        if (!TextUtils.isEmpty(updateTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return formatter.format(new Date(Long.parseLong(updateTime)));
        }

        return "--";
    }


    /**
     * Despite its name, this returns the formatted update time whenever one exists and falls back
     * to the create time only when the update time is empty. For example, createTime "1000" with
     * updateTime "" formats 1000 ms.
     */
    public String getCreateTime() {
        if (!TextUtils.isEmpty(updateTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return formatter.format(new Date(Long.parseLong(updateTime)));
        } else if (!TextUtils.isEmpty(createTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return formatter.format(new Date(Long.parseLong(createTime)));
        } else {
            return "--";
        }
    }

    public String getDeviceSn() {
        return TextUtils.isEmpty(deviceSn) ? "--" : deviceSn;
    }

    public String getDeduction() {
        return TextUtils.isEmpty(deduction) ? "--" : deduction;
    }

    public String getRecySiteName() {
        return TextUtils.isEmpty(recySiteName) ? "--" : recySiteName;
    }

    public String getMaterialName() {
        return TextUtils.isEmpty(materialName) ? "--" : materialName;
    }

    /**
     * Example: "7" becomes 7.00 and "12.3" becomes 12.30. The decimal separator follows the
     * default locale, so some locales show 12,30.
     */
    public String getSettlementWeight() {
        return TextUtils.isEmpty(settlementWeight) ? "--" : String.format(Locale.getDefault(), "%.2f", Double.parseDouble(settlementWeight));
    }

    public String getPo() {
        return TextUtils.isEmpty(po) ? "--" : po;
    }

    /**
     * Uses the same two-decimal, locale-dependent formatting as getSettlementWeight.
     */
    public String getPayAmount() {
        return TextUtils.isEmpty(payAmount) ? "--" : String.format(Locale.getDefault(), "%.2f", Double.parseDouble(payAmount));
    }

    /**
     * Uses the same two-decimal formatting as getPayAmount; an empty or null price shows "--".
     */
    public String getUnitPrice() {
        return TextUtils.isEmpty(unitPrice) ? "--" : String.format(Locale.getDefault(), "%.2f", Double.parseDouble(unitPrice));
    }
}
