/*
 * Holds one card record exchanged as JSON through Gson, where @SerializedName maps wire keys such
 * as bioIdentityId, numberPlate and mobileNumber onto the shorter field names used in code. Every
 * String getter turns null into an empty string, so callers can compare or display values without
 * null checks; the type map is the exception and is returned as stored. Alongside the wire data it
 * keeps local input state: a CardModel built from a scanned number and a flag recording whether
 * card-number entry has finished. setCard updates both of these together.
 */
package com.example.yunrong.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AddCardModel {
    private String createBy;
    private String createTime;
    /**
     * The JSON key bioIdentityId is read into and written from faceId, so renaming the field
     * leaves the wire key unchanged, but editing the annotation changes it.
     */
    @SerializedName("bioIdentityId")
    private String faceId;
    private String id;
    @SerializedName("numberPlate")
    private String lics;
    @SerializedName("mobileNumber")
    private String mobile;
    @SerializedName("recySiteId")
    private String mySiteId;
    @SerializedName("recySiteName")
    private String mySiteName;
    /**
     * The wire key siteMemberId lands in myTeamId, which is separate from siteMemberUserId below;
     * that field has no annotation, so its own name is its key.
     */
    @SerializedName("siteMemberId")
    private String myTeamId;
    private String name;
    private String rfid;
    private String siteMemberUserId;
    /**
     * Kept as a raw key-value map; getType hands back this reference as it is, or null, unlike the
     * String getters.
     */
    private Map<String, String> type;
    private String updateBy;
    private String updateTime;
    private String vendorCode;
    private String version;

    /**
     * Package-private and set either directly through setmCardModel or rebuilt by setCard;
     * getmCardModel and getCardModel both return this same reference.
     */
    CardModel mCardModel;

    /**
     * Starts as true, so a new object reports entry as finished until something sets it to false;
     * setCard sets it back to true.
     */
    boolean isRFIDCardInputEnd = true;  //标记卡号输入是否结束


    public String getSiteMemberUserId() {
        return siteMemberUserId == null ? "" : siteMemberUserId;
    }

    public void setSiteMemberUserId(String siteMemberUserId) {
        this.siteMemberUserId = siteMemberUserId;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMySiteName() {
        return mySiteName == null ? "" : mySiteName;
    }

    public void setMySiteName(String mySiteName) {
        this.mySiteName = mySiteName;
    }

    public String getMyTeamId() {
        return myTeamId == null ? "" : myTeamId;
    }

    public void setMyTeamId(String myTeamId) {
        this.myTeamId = myTeamId;
    }

    public String getFaceId() {
        return faceId == null ? "" : faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateBy() {
        return createBy == null ? "" : createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLics() {
        return lics == null ? "" : lics;
    }

    public void setLics(String lics) {
        this.lics = lics;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMySiteId() {
        return mySiteId == null ? "" : mySiteId;
    }

    public void setMySiteId(String mySiteId) {
        this.mySiteId = mySiteId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRfid() {
        return rfid == null ? "" : rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    /**
     * Returns null when the JSON had no type entry or setType was given null.
     */
    public Map<String, String> getType() {
        return type;
    }

    public void setType(Map<String, String> type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy == null ? "" : updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getVendorCode() {
        return vendorCode == null ? "" : vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }


    public CardModel getmCardModel() {
        return mCardModel;
    }

    public void setmCardModel(CardModel mCardModel) {
        this.mCardModel = mCardModel;
    }

    public boolean isRFIDCardInputEnd() {
        return isRFIDCardInputEnd;
    }

    public void setRFIDCardInputEnd(boolean RFIDCardInputEnd) {
        isRFIDCardInputEnd = RFIDCardInputEnd;
    }

    /**
     * Replaces any previous card with a new CardModel holding only the id, leaving its name and
     * type null, so that card's getType shows "--". In the same step it marks card-number entry as
     * finished.
     */
    public void setCard(String cardNumber) {
        mCardModel = new CardModel(cardNumber);
        isRFIDCardInputEnd = true;
    }

    public CardModel getCardModel() {
        return  mCardModel;
    }
}
