/*
 * Maps a numeric nation code to its Chinese name. Codes 1 to 56 each have their own name and 97
 * and 98 have two further descriptions. Every other code, including 0, negatives and the unused 57
 * to 96, gives an empty string.
 */
package com.vallerex.utils;

public class NationDeal {
    /**
     * A plain lookup with no state. The result is never null, so callers can display or compare it
     * directly, but an empty result is the only sign that the code was not recognised.
     */
    public static String decodeNation(int nationCode){
        String nationDesc = "";
        // Each case assigns and then breaks, so exactly one name is chosen. A new code needs its
        // own case with its own break, otherwise the following case would overwrite the name.
        switch (nationCode){
            case 1: nationDesc = "汉";break;
            case 2: nationDesc = "蒙古";break;
            case 3: nationDesc = "回";break;
            case 4: nationDesc = "藏";break;
            case 5: nationDesc = "维吾尔";break;
            case 6: nationDesc = "苗";break;
            case 7: nationDesc = "彝";break;
            case 8: nationDesc = "壮";break;
            case 9: nationDesc = "布依";break;
            case 10: nationDesc = "朝鲜";break;
            case 11: nationDesc = "满";break;
            case 12: nationDesc = "侗";break;
            case 13: nationDesc = "瑶";break;
            case 14: nationDesc = "白";break;
            case 15: nationDesc = "土家";break;
            case 16: nationDesc = "哈尼";break;
            case 17: nationDesc = "哈萨克";break;
            case 18: nationDesc = "傣";break;
            case 19: nationDesc = "黎";break;
            case 20: nationDesc = "傈僳";break;
            case 21: nationDesc = "佤";break;
            case 22: nationDesc = "畲";break;
            case 23: nationDesc = "高山";break;
            case 24: nationDesc = "拉祜";break;
            case 25: nationDesc = "水";break;
            case 26: nationDesc = "东乡";break;
            case 27: nationDesc = "纳西";break;
            case 28: nationDesc = "景颇";break;
            case 29: nationDesc = "柯尔克孜";break;
            case 30: nationDesc = "土";break;
            case 31: nationDesc = "达斡尔";break;
            case 32: nationDesc = "仫佬";break;
            case 33: nationDesc = "羌";break;
            case 34: nationDesc = "布朗";break;
            case 35: nationDesc = "撒拉";break;
            case 36: nationDesc = "毛南";break;
            case 37: nationDesc = "仡佬";break;
            case 38: nationDesc = "锡伯";break;
            case 39: nationDesc = "阿昌";break;
            case 40: nationDesc = "普米";break;
            case 41: nationDesc = "塔吉克";break;
            case 42: nationDesc = "怒";break;
            case 43: nationDesc = "乌孜别克";break;
            case 44: nationDesc = "俄罗斯";break;
            case 45: nationDesc = "鄂温克";break;
            case 46: nationDesc = "德昂";break;
            case 47: nationDesc = "保安";break;
            case 48: nationDesc = "裕固";break;
            case 49: nationDesc = "京";break;
            case 50: nationDesc = "塔塔尔";break;
            case 51: nationDesc = "独龙";break;
            case 52: nationDesc = "鄂伦春";break;
            case 53: nationDesc = "赫哲";break;
            case 54: nationDesc = "门巴";break;
            case 55: nationDesc = "珞巴";break;
            case 56: nationDesc = "基诺";break;
            // 97 and 98 are the only codes above 56 that map to text.
            case 97: nationDesc="其他";break;
            case 98:nationDesc="外国血统中国籍人士";break;
            // Unknown codes fall back to the same empty string the variable starts with.
            default: nationDesc="";
        }
        return nationDesc;
    }
}
