/*
 * Wraps another request body so that its bytes pass through a ProgressSink, which reports each
 * write to the listener; the length and type are those of the wrapped body.
 */
package gs.molo.moloapp.http.upload;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

public final class ProgressRequestBody extends RequestBody {
    protected ProgressListener listener;
    protected RequestBody body;
    protected ProgressSink sink;//counts the bytes sent to the target

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo builds a fresh counting sink, so a repeated write counts again from 0.
        this.sink = new ProgressSink(this, sink);
        BufferedSink bufferedSink = Okio.buffer(this.sink);
        this.body.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the buffer through the counting sink before the
        // method returns.
        bufferedSink.flush();
    }


}
