/*
 * A Runnable that blanks the OtpController's stored account and secret by setting each of them to
 * an empty string.
 */
package gs.molo.moloapp.model;

final class ClearCredentialsTask implements Runnable {
    final OtpController owner;

    ClearCredentialsTask(OtpController controller) {
        owner = controller;
    }

    @Override
    public final void run() {
        owner.setAccount("");
        owner.setSecret("");
    }
}
