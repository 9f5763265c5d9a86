/*
 * Forwards writes to the real sink and reports the running byte total to the owner's listener.
 */
package gs.molo.moloapp.http.upload;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class ProgressSink extends ForwardingSink {
	final ProgressRequestBody owner;
	private long bytesWritten = 0;

	public ProgressSink(ProgressRequestBody owner, Sink sink) {
		super(sink);
		this.owner = owner;
	}

	@Override
	public final void write(Buffer buffer, long byteCount) {
		try {
			super.write(buffer, byteCount);
			bytesWritten += byteCount;
			// The total is reported only after the forward succeeds, and it is cast to int, so it
			// wraps past 2147483647 bytes.
			owner.listener.onProgress((int) bytesWritten);
		} catch (IOException e) {
			throw new IllegalArgumentException("Request Delag");
		}
	}
}
