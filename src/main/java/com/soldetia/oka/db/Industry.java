package com.soldetia.oka.db;

/**
 * 行业类别, one row per item of getIndustryList.do.
 */
public class Industry extends PickerItem {
}
