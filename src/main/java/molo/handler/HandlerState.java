/*
 * Holds one notifier's Handler, the integer codes ChatNotifier puts in Message.what, a
 * back-reference to that notifier and its construction time. The Handler passes each delivered
 * message to a MessageHandler built with this object, so that callback can reach the notifier and
 * the codes through it.
 */
package molo.handler;

import android.os.Handler;

import java.util.Date;

public final class HandlerState
{
	// Parent ChatNotifier
	ChatNotifier chatNotifier;

	// Message handler
	Handler handler = new Handler(new MessageHandler(this));

	// Creation time
	long createdAtMillis;

	/**
	 * Each code equals the number in its name. They must stay distinct, since Message.what is the
	 * only thing that identifies a delivered message. These are instance fields, so every
	 * HandlerState carries its own identical copies.
	 */
	final int msg1 = 1;
	final int msg3 = 3;
	final int msg5 = 5;
	final int msg8 = 8;

	final int msg9 = 9;
	final int msg10 = 10;
	final int msg11 = 11;
	final int msg12 = 12;
	final int msg13 = 13;

	final int msg17 = 17;
	final int msg18 = 18;
	final int msg19 = 19;
	final int msg20 = 20;
	final int msg21 = 21;
	final int msg22 = 22;
	final int msg23 = 23;
	final int msg24 = 24;
	final int msg25 = 25;
	final int msg26 = 26;
	final int msg28 = 28;
	final int msg29 = 29;
	final int msg30 = 30;
	final int msg31 = 31;
	final int msg32 = 32;
	final int msg33 = 33;
	final int msg36 = 36;
	final int msg40 = 40;
	final int msg41 = 41;
	final int msg42 = 42;
	final int msg43 = 43;
	final int msg44 = 44;
	final int msg45 = 45;
	final int msg46 = 46;
	final int msg47 = 47;
	final int msg50 = 50;
	final int msg51 = 51;
	final int msg52 = 52;
	final int msg53 = 53;
	final int msg54 = 54;
	final int msg55 = 55;
	final int msg56 = 56;
	final int msg57 = 57;
	final int msg58 = 58;
	final int msg59 = 59;
	final int msg60 = 60;
	final int msg61 = 61;
	final int msg62 = 62;
	final int msg63 = 63;
	final int msg64 = 64;
	final int msg65 = 65;
	final int msg66 = 66;
	final int msg67 = 67;
	final int msg68 = 68;
	final int msg69 = 69;
	final int msg70 = 70;
	final int msg71 = 71;
	final int msg72 = 72;
	final int msg73 = 73;
	final int msg74 = 74;
	final int msg75 = 75;
	final int msg77 = 77;
	final int msg78 = 78;
	final int msg79 = 79;
	final int msg80 = 80;
	final int msg83 = 83;
	final int msg84 = 84;
	final int msg85 = 85;
	final int msg86 = 86;
	final int msg87 = 87;
	final int msg88 = 88;
	final int msg89 = 89;
	final int msg91 = 91;
	final int msg94 = 94;
	final int msg95 = 95;
	final int msg98 = 98;
	final int msg99 = 99;

	final int msg128 = 128;
	final int msg129 = 129;
	final int msg130 = 130;
	final int msg131 = 131;
	final int msg132 = 132;
	final int msg133 = 133;
	final int msg134 = 134;

	final int msg140 = 140;
	final int msg141 = 141;

	/**
	 * Binds to the parent ChatNotifier instance.
	 */
	public HandlerState(ChatNotifier cn)
	{
		this.chatNotifier = cn;

		createdAtMillis = new Date().getTime();
	}
}
