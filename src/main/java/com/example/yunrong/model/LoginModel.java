/*
 * Carries a login result: an auth token plus a UserInfo holding the user's identity and
 * recycling-site assignment, including a list of RecySiteList entries. All String getters turn
 * null into an empty string, and getRecySiteList returns an empty list when none was set, so
 * callers can iterate without a null check. UserInfo and RecySiteList are non-static inner
 * classes, so creating one directly in Java code needs an enclosing LoginModel instance.
 */
package com.example.yunrong.model;

import java.util.ArrayList;
import java.util.List;

public class LoginModel {

    private String token;

    /**
     * getUserInfo returns this field as stored, so it is null until it is set or deserialized.
     */
    private UserInfo userInfo;

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public class UserInfo {

        private String id;
        private String username;
        private String name;
        private String phone;
        /**
         * Held as a String rather than a boolean; the getter returns "" when the value is absent,
         * so callers compare text values.
         */
        private String hasSingleRecySite;
        /**
         * This class does not link the single-site fields to recySiteId or recySiteList; each is
         * stored and returned on its own.
         */
        private String singleRecySiteId;
        private String singleRecySiteCode;
        private String singleRecySiteName;
        private String recySiteId;

        private List<RecySiteList> recySiteList;

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username == null ? "" : username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHasSingleRecySite() {
            return hasSingleRecySite == null ? "" : hasSingleRecySite;
        }

        public void setHasSingleRecySite(String hasSingleRecySite) {
            this.hasSingleRecySite = hasSingleRecySite;
        }

        public String getSingleRecySiteId() {
            return singleRecySiteId == null ? "" : singleRecySiteId;
        }

        public void setSingleRecySiteId(String singleRecySiteId) {
            this.singleRecySiteId = singleRecySiteId;
        }

        public String getSingleRecySiteCode() {
            return singleRecySiteCode == null ? "" : singleRecySiteCode;
        }

        public void setSingleRecySiteCode(String singleRecySiteCode) {
            this.singleRecySiteCode = singleRecySiteCode;
        }

        public String getSingleRecySiteName() {
            return singleRecySiteName == null ? "" : singleRecySiteName;
        }

        public void setSingleRecySiteName(String singleRecySiteName) {
            this.singleRecySiteName = singleRecySiteName;
        }

        public String getRecySiteId() {
            return recySiteId == null ? "" : recySiteId;
        }

        public void setRecySiteId(String recySiteId) {
            this.recySiteId = recySiteId;
        }

        /**
         * The empty list returned for null is created on each call and is not stored, so adding to
         * it does not change this UserInfo; call setRecySiteList to keep a list.
         */
        public List<RecySiteList> getRecySiteList() {
            return recySiteList == null ? new ArrayList<>() : recySiteList;
        }

        public void setRecySiteList(List<RecySiteList> recySiteList) {
            this.recySiteList = recySiteList;
        }
    }

    /**
     * Each instance holds one site's id, code and name, and returns an empty string for any of
     * them that is null.
     */
    public class RecySiteList {

        private String recySiteId;
        private String recySiteCode;
        private String recySiteName;

        public String getRecySiteId() {
            return recySiteId == null ? "" : recySiteId;
        }

        public void setRecySiteId(String recySiteId) {
            this.recySiteId = recySiteId;
        }

        public String getRecySiteCode() {
            return recySiteCode == null ? "" : recySiteCode;
        }

        public void setRecySiteCode(String recySiteCode) {
            this.recySiteCode = recySiteCode;
        }

        public String getRecySiteName() {
            return recySiteName == null ? "" : recySiteName;
        }

        public void setRecySiteName(String recySiteName) {
            this.recySiteName = recySiteName;
        }
    }
}
