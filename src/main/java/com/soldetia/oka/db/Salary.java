package com.soldetia.oka.db;

/**
 * 薪资范围, one row per item of getSalaryList.do.
 */
public class Salary extends PickerItem {
}
