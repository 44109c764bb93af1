/*
 * Maps voList onto the inherited detail list, so both names share one list.
 */
package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 优惠券的一页: 记录在 voList 下
 */
public class AddRateList extends PageList<AddRate> {

	public List<AddRate> getVoList() {
		return getDetail();
	}

	public void setVoList(List<AddRate> voList) {
		setDetail(voList);
	}
}
