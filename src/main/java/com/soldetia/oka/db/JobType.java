package com.soldetia.oka.db;

/**
 * 职业类别, one row per item of getJobTypeList.do.
 */
public class JobType extends PickerItem {
}
