/*
 * Empty final subclass of HttpClientBase; it declares no members.
 */
package molo.chat.transfer;

public final class ProfileUploadTask extends HttpClientBase {
}
