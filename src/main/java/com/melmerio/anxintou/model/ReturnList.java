package com.melmerio.anxintou.model;

/**
 * 回款计划的一页
 */
public class ReturnList extends PageList<ReturnRecord> {
}
