/*
 * Static lookup tables keyed by purchase id. The same thirteen ids appear in each of the four
 * methods, and any other id yields an empty string. GameActivity.otherPay uses GetPriceByFen for
 * the amount and GetTitle and GetDesc for the product name and description.
 */
package com.welsatec.elementdef.nearme.gamecenter;

public class Iap {	
	/**
	 * Amount as a decimal string; GetPriceByFen holds the same amount times 100 as a whole number,
	 * e.g. id 30 gives "198.0" here and "19800" there.
	 */
	public static String GetPrice(int item) {
		switch(item) {
		case 1:
			return "6.0";
        case 2:
        	return "12.0";
        case 5:
        	return "30.0";
        case 6:
        	return "30.0";
        case 8:
        	return "8.0";
        case 10:
        	return "68.0";
        case 11:
        	return "68.0";
        case 12:
        	return "128.0";
        case 13:
        	return "68.0";
        case 14:
        	return "128.0";
        case 30:
        	return "198.0";
        case 70:
        	return "448.0";
        case 100:
        	return "648.0";
		}
		return "";
	}
	
	/**
	 * Callers parse this with Integer.valueOf, so a new id needs an entry here, or "" makes the
	 * parse throw.
	 */
	public static String GetPriceByFen(int item) {
		switch(item) {
		case 1:
			return "600";
        case 2:
        	return "1200";
        case 5:
        	return "3000";
        case 6:
        	return "3000";
        case 8:
        	return "800";
        case 10:
        	return "6800";
        case 11:
        	return "6800";
        case 12:
        	return "12800";
        case 13:
        	return "6800";
        case 14:
        	return "12800";
        case 30:
        	return "19800";
        case 70:
        	return "44800";
        case 100:
        	return "64800";
		}
		return "";
	}
	/**
	 * GetTitle and GetDesc return identical text for every id; editing only one makes the product
	 * name and description differ.
	 */
	public static String GetTitle(int item) {
		switch(item) {
		case 1:
			return "解锁所有关卡";
        case 2:
        	return "25颗水晶";
        case 5:
        	return "100颗水晶";
        case 6:
        	return "100000金币";
        case 8:
        	return "20000金币";
        case 10:
        	return "300颗水晶";
        case 11:
        	return "中级法师礼包";
        case 12:
        	return "高级法师礼包";
        case 13:
        	return "中级战士礼包";
        case 14:
        	return "高级战士礼包";
        case 30:
        	return "1000颗水晶";
        case 70:
        	return "3000颗水晶";
        case 100:
        	return "5000颗水晶";
		}
		return "";
	}
	public static String GetDesc(int item) {
		switch(item) {
		case 1:
			return "解锁所有关卡";
        case 2:
        	return "25颗水晶";
        case 5:
        	return "100颗水晶";
        case 6:
        	return "100000金币";
        case 8:
        	return "20000金币";
        case 10:
        	return "300颗水晶";
        case 11:
        	return "中级法师礼包";
        case 12:
        	return "高级法师礼包";
        case 13:
        	return "中级战士礼包";
        case 14:
        	return "高级战士礼包";
        case 30:
        	return "1000颗水晶";
        case 70:
        	return "3000颗水晶";
        case 100:
        	return "5000颗水晶";
		}
		return "";
	}
}
