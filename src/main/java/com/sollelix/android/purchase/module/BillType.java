/*
 * Names the billing path and carries its mutable purchase state: app id, product id, display name
 * and a billed flag.
 */
package com.sollelix.android.purchase.module;

/**
 * 결제 정보 ENUM  
 */
public enum BillType {
	/** T-Store */
	TSTORE,
	/** Google Play */
	GOOGLE,
	/** 결제 방식 없음 */
	NONE;
	
	/**
	 * Each constant exists once per process, so these fields are shared by every holder and are
	 * not kept by Java serialization.
	 */
	private String appId;
	private String billId;
	private String name;
	
	private boolean billed;
 
	public void setBillName(String name) {
		this.name = name;
	}
	
	public String getBillName() {
		return name;
	}
	
	public void setAppId(String id) {
		appId = id;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public void setBillId(String id) {
		billId = id;
	}
	
	public String getBillId() {
		return billId;
	}
	
	public boolean isBilled() {
		
		return billed;
		
	} 
	
	public void setBilled(boolean bill) {
		this.billed = bill;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", isBilled: " + billed;
	}
}
