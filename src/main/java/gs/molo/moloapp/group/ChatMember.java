package gs.molo.moloapp.group;

public abstract interface ChatMember {

	long getJoinTime();

	void setJoinTime(long l);

	/**
	 * Expire and last-active times are boxed Long and may be null; join time is a primitive.
	 */
	Long getExpireTime();

	void setExpireTime(long l);

	Long getLastActiveTime();

	void setLastActiveTime(long l);

	String getMoloKey();
}
