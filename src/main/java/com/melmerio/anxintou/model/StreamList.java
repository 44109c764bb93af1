package com.melmerio.anxintou.model;

/**
 * 资金流水的一页
 */
public class StreamList extends PageList<StreamRecord> {
}
