/*
 * Streams an InputStream into an OkHttp request body with a fixed media type.
 */
package gs.molo.moloapp.http.client;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

final class StreamRequestBody extends RequestBody {
    final InputStream stream;
    final MediaType mediaType;

    StreamRequestBody(MediaType mediaType, final InputStream stream) {
        this.mediaType = mediaType;
        this.stream = stream;
    }

    @Override
    public final long contentLength() {
        //noinspection EmptyCatchBlock
        try {
            // The reported length is only what available() says can be read without blocking, and
            // it falls to 0 if that call throws.
            return stream.available();
        } catch (IOException e) {
        }
        return 0;
    }

    @Override
    public final MediaType contentType() {
        return mediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            sink.writeAll(source);
        } finally {
            // Closing the Okio source also closes the wrapped stream, even when writing fails, so
            // the body can be written only once.
            Util.closeQuietly(source);
        }
    }
}
