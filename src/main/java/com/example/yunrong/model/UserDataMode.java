package com.example.yunrong.model;

/**
 * A supplier as the provider lookups return it. The getters return "" in place of null.
 */
public class UserDataMode {
    private String id;
    private String code;
    private String name;
    private String phone;
    private String icCard;
    private String identityCard;
    private String faceId;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getIcCard() {
        return icCard == null ? "" : icCard;
    }

    public String getIdentityCard() {
        return identityCard == null ? "" : identityCard;
    }

    public String getFaceId() {
        return faceId == null ? "" : faceId;
    }
}
