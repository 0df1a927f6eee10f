/*
 * Describes a card by id, name and type code; getType turns codes 0, 1 and 2 into Chinese labels
 * for temporary supplier, long-term supplier and employee.
 */
package com.example.yunrong.model;

public class CardModel {
    public String id;
    public String name;
    public String type;

    /**
     * Any other code, or null, yields "--"; for example, type "3" falls through all three
     * branches.
     */
    public String getType() {
        if(type != null) {
            if (type.equals("0")) {
                return "临时供应商";
            } else if (type.equals("1")) {
                return "长期供应商";
            } else if (type.equals("2")) {
                return "员工";
            }
        }
        return "--";
    }

    public void setType(String type) {
        this.type = type;
    }



    public CardModel(String id) {
        this.id = id;
    }

    public CardModel() {
    }
}
