/*
 * Extends MembershipInfoBase with public flags, a send count, webKey and the long values
 * lastCardDataST, lastMemberDataST and lastMyInfoDataST, all starting at false, zero or empty.
 */
package molo.Data.MembershipCard;

import molo.ser.model.MembershipInfoBase;

public class MyMembershipCardInfo extends MembershipInfoBase{	
	public boolean isMyCardCreate = false;
	
	public long lastCardDataST = 0;
	public long lastMemberDataST = 0;
	public long lastMyInfoDataST = 0;
	
	public boolean isOrderedCategory = false;
	
	public boolean isCardListDownloaded = false;
	public boolean isMemberListDownloaded = false;
	public String webKey = "";
	
	public int sendCardCount = 0;
	
	
	public MyMembershipCardInfo(){
		
	}
	
	/**
	 * Copies the three ST values, isOrderedCategory, isMyCardCreate and sendCardCount. The
	 * download flags and webKey keep their defaults, and a null info leaves every field at its
	 * default.
	 */
	public MyMembershipCardInfo(MyMembershipCardInfo info){
		if(info != null){
			this.lastCardDataST = info.lastCardDataST;
			this.lastMemberDataST = info.lastMemberDataST;
			this.lastMyInfoDataST = info.lastMyInfoDataST;
			
			this.isOrderedCategory = info.isOrderedCategory;
			this.isMyCardCreate = info.isMyCardCreate;
			
			this.sendCardCount = info.sendCardCount;
		}
	}
}
