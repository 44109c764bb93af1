package com.melmerio.anxintou.model;

/**
 * 借款列表的一页
 */
public class LoanList extends PageList<LoanListItem> {
}
