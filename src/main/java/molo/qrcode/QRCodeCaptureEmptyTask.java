/*
 * Runnable tied to a capture activity whose run body is empty, so running it changes nothing.
 */
package molo.qrcode;

final class QRCodeCaptureEmptyTask implements Runnable {
	final QRCodeCaptureActivity activity;
	QRCodeCaptureEmptyTask(QRCodeCaptureActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		
	}
}
