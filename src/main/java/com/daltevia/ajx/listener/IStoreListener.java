/*
 * Delivers a fetched list of StoreDetail entries, or signals that fetching the stores failed.
 */
package com.daltevia.ajx.listener;

import com.daltevia.ajx.net.model.StoreDetail;

import java.util.List;

public interface IStoreListener extends IBaseListener{
	
	
	void showStoreList(List<StoreDetail> list);

	void getStoreError();//服务器异常返回信息
}
