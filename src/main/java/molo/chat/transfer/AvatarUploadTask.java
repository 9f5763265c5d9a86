/*
 * Empty final subclass of HttpClientBase; it declares no members of its own.
 */
package molo.chat.transfer;

public final class AvatarUploadTask extends HttpClientBase {
}
