/*
 * Represents one record linking a cause, a user mobile and an amount, and keeps it in a local
 * table through DbOperate. The full constructor gives each new record a random handleID whose
 * two-letter prefix comes from account_type. That ID is the key isSaveInLocal compares against
 * every stored ID. saveCtrl, updateCtrl and deleteAcCtrl each branch on that check before calling
 * DbOperate.
 */
package com.dalralio.ads.model;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.utils.DbOperate;

import java.util.ArrayList;
import java.util.Random;

public class ModelAccountCtrl{
	private String handleID;
	private String causeID;
	private int cause_type;
	private String userMobile;
	private String amount;
	private int handle_type;
	private String handle_time;
	private boolean is_handle;
	private boolean can_delay;
	private int account_type;
	public ModelAccountCtrl(String causeID,int cause_type,String userMobile,String amount,int handle_type,String handle_time,boolean can_delay,int account_type) {
		this.causeID = causeID;
		this.cause_type = cause_type;
		this.userMobile = userMobile;
		this.amount = amount;
		this.handle_type = handle_type;
		this.handle_time = handle_time;
		this.can_delay = can_delay;
		this.account_type = account_type;
		// The ID is generated here, so two instances built from the same arguments still get
		// different IDs unless the random characters happen to repeat.
		this.handleID = getRandomID(account_type);
		this.is_handle = false;
	}
	/**
	 * Leaves every field at its default, so handleID stays null until setHandleID is called.
	 */
	public ModelAccountCtrl() {
	}
	public String getHandleID() {
		return handleID;
	}
	public void setHandleID(String handleID) {
		this.handleID = handleID;
	}
	public String getCauseID() {
		return causeID;
	}
	public void setCauseID(String causeID) {
		this.causeID = causeID;
	}
	public int getCause_type() {
		return cause_type;
	}
	public void setCause_type(int cause_type) {
		this.cause_type = cause_type;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getHandle_type() {
		return handle_type;
	}
	public void setHandle_type(int handle_type) {
		this.handle_type = handle_type;
	}
	public String getHandle_time() {
		return handle_time;
	}
	public void setHandle_time(String handle_time) {
		this.handle_time = handle_time;
	}
	
	
	public boolean isIs_handle() {
		return is_handle;
	}
	public void setIs_handle(boolean is_handle) {
		this.is_handle = is_handle;
	}
	public boolean isCan_delay() {
		return can_delay;
	}
	public void setCan_delay(boolean can_delay) {
		this.can_delay = can_delay;
	}
	public int getAccount_type() {
		return account_type;
	}
	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}
	/**
	 * Returns the prefix plus eight characters picked from the 36-entry array. For example,
	 * account type 1 gives a ten-character ID starting with SC, and any value other than 0 or 1
	 * gives AC.
	 */
	private String getRandomID(int accountCtrlFlag){
		String handlePre;
		StringBuffer buf = new StringBuffer("a,b,c,d,e,f,g,h,i,g,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z");
		buf.append(",1,2,3,4,5,6,7,8,9,0");
		String[] arr = buf.toString().split(",");
		
		StringBuffer b=new StringBuffer();
		for(int i=0;i<8;i++){
			Random r = new Random();
			int k=r.nextInt();
			// Taking the remainder before Math.abs keeps the index in 0..35 even for
			// Integer.MIN_VALUE. For example, k = -40 gives -4, then 4, which selects arr[4].
			int index = Math.abs(k%36);			
			b.append(arr[index]);
		}
		if (accountCtrlFlag==0) {//红包
			handlePre = "RB";
		}else if (accountCtrlFlag==1) {//赏金
			handlePre = "SC";
		}else{ //暂时不用
			handlePre ="AC";
		}
		return handlePre+b.toString();
	}
	/**
	 * Loads every stored ID and scans the whole list without stopping early. Returns true if any
	 * entry has an equal handleID.
	 */
	public boolean isSaveInLocal(DbOperate dbOperate){
		boolean isSave = false;
		ArrayList<ModelAccountCtrl> orginList = dbOperate.findAllAcCtrlID();
		for (ModelAccountCtrl ctrlTest : orginList) {
			if (handleID.equals(ctrlTest.getHandleID())) {
				isSave = true;
			}
		}
		return isSave;
	}
	/**
	 * Insert-or-update keyed on handleID; the result is whatever the chosen DbOperate call
	 * returns.
	 */
	public boolean saveCtrl(DbOperate dbOperate){
		boolean blo = false;
		if (isSaveInLocal(dbOperate)) {//如果存在就更新
			blo = dbOperate.updateAccountCtrl(this);
		}else { //否则就插入
			blo = dbOperate.insertAccountCtrl(this);
		} 
		return blo;
	}
	/**
	 * Unlike saveCtrl, this never inserts and returns false when no matching row exists.
	 */
	public boolean updateCtrl(DbOperate dbOperate){
		boolean blo = false;
		if (isSaveInLocal(dbOperate)) {//如果存在就更新
			blo = dbOperate.updateAccountCtrl(this);
		}  
		return blo;
	}
	public void deleteAcCtrl(DbOperate dbOperate){
		if (isSaveInLocal(dbOperate)) {
			dbOperate.doDeleteById(AppConst.TypeAccountTable, handleID);
		}
	}
	
	public void uploadAcCtrl(DbOperate dbOperate){
		isSaveInLocal(dbOperate);
	}
}
