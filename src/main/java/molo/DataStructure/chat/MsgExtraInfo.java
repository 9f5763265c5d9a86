/*
 * Empty base type for the typed payloads held by MsgRecord.extraInfo.
 */
package molo.DataStructure.chat;

public abstract class MsgExtraInfo {
}
