/*
 * Holds a material with its id, a category with its code and two positions; only category and code
 * can change after construction, and their getters and the id getter turn null into an empty
 * string.
 */
package com.dornelor.android.common.eventbus;

public class DOCFSCategoryData {
    private  String material;
    private  String materialId;
    private int aLLposition;
    private int position;
    private String category;
    private String categoryCode;

    /**
     * The argument order differs from the field order: the category strings come before the two
     * int positions.
     */
    public DOCFSCategoryData( String material, String materialId, String category, String categoryCode, int aLLposition, int position) {
        this.material = material;
        this.materialId = materialId;
        this.aLLposition = aLLposition;
        this.position = position;
        this.category = category;
        this.categoryCode = categoryCode;
    }
    public String getMaterialId(){
        return materialId == null?"":materialId;
    }
    /**
     * Returns the material unchanged, so unlike the other string getters it can return null.
     */
    public String getCategoryData() {
        return material;
    }
    public int getaLLposition() {
        return aLLposition;
    }
    public int getPosition() {
        return position;
    }
    public String getCategory() {
        return category == null?"":category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryCode() {
        return categoryCode == null?"":categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
