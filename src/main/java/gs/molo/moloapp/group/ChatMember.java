package gs.molo.moloapp.group;

public abstract interface ChatMember {

	long fetchLastRead();

	void storeLastRead(long l);

	/**
	 * Read-start and read-end times are boxed Long and may be null; last-read time is a primitive.
	 */
	Long fetchReadStart();

	void storeReadStart(long l);

	Long fetchReadEnd();

	void storeReadEnd(long l);

	String getMoloKey();
}
