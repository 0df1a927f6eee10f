package com.example.yunrong.model;

import java.util.List;

/**
 * The purchase orders to print (v2/listPurchaseOrderPrint): each order is a list of rows, printed
 * printCount times.
 */
public class PrintModel {
    public int printCount;
    public List<List<PrintDataInfo>> orderlist;

    public int getPrintCount() {
        return printCount;
    }

    public List<List<PrintDataInfo>> getOrderlist() {
        return orderlist;
    }

    /** One row of an order: its text and how it is laid out. */
    public static class PrintDataInfo {
        public String printText;
        /** 0 left, 1 center, 2 right */
        public int align;
        public int bold;
        public int width;
        public int height;
        public int fontSize;
        public int lineHeight;
        public int paperOutputLines;
        /** The text wrapped to the page width, filled in when printed. */
        public List<String> splitString;

        public String getPrintText() {
            return printText;
        }

        public int getAlign() {
            return align;
        }

        public int getBold() {
            return bold;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFontSize() {
            return fontSize;
        }

        public int getLineHeight() {
            return lineHeight;
        }

        public int getPaperOutputLines() {
            return paperOutputLines;
        }

        public List<String> getSplitString() {
            return splitString;
        }

        public void setSplitString(List<String> splitString) {
            this.splitString = splitString;
        }
    }
}
