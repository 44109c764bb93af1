package com.melmerio.anxintou.model;

/**
 * 债权转让列表的一页
 */
public class CreditRights extends PageList<CreditRightsItem> {
}
