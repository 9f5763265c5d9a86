/*
 * Plain holder for a success flag, a message, a user and a result code, with no behavior of its
 * own.
 */
package molo.addfriend;

import molo.ser.model.MoloUser;

public final class FriendInfo {

    public boolean success;
    public String message;
    public MoloUser user;
    public Integer resultCode;
}
