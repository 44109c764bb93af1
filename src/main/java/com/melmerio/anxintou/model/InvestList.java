package com.melmerio.anxintou.model;

/**
 * 投资记录的一页
 */
public class InvestList extends PageList<InvestRecord> {
}
