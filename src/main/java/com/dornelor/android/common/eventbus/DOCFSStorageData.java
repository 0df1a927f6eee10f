/*
 * Holds storage text, its id and a position; only the id can be reset, and its getter returns an
 * empty string for null.
 */
package com.dornelor.android.common.eventbus;

public class DOCFSStorageData {
    private  String storagedata;
    private int position;
    private String storagedataId;

    public String getStoragedataId(){
        return storagedataId == null?"":storagedataId;
    }

    public void setStoragedataId(String storagedataId) {
        this.storagedataId = storagedataId;
    }

    public DOCFSStorageData(String storagedata, String storagedataId , int position) {
        this.storagedata = storagedata;
        this.storagedataId = storagedataId;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the storage text unchanged, which may be null.
     */
    public String getStorageData() {
        return storagedata;
    }
}
