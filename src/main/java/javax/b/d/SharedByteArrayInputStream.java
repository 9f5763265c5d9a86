/*
 * ByteArrayInputStream that remembers its starting offset in the buffer, for the JavaMail
 * SharedInputStream interface. Positions and sub-streams are measured from that offset, and each
 * sub-stream reuses the same byte array without copying it.
 */
package javax.b.d;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.mail.internet.SharedInputStream;

/**
 * Byte-array stream that reports its position relative to the offset it was opened at, and can
 * open sub-ranges of the same buffer.
 */
public final class SharedByteArrayInputStream extends ByteArrayInputStream implements SharedInputStream {
    /**
     * Start of this stream within buf; pos and count are absolute indices into buf.
     */
    protected int offset;

    public SharedByteArrayInputStream(byte[] buf) {
        super(buf);
        offset = 0;
    }

    public SharedByteArrayInputStream(byte[] buf, int off, int len) {
        // ByteArrayInputStream sets pos to off and count to off + len, both absolute.
        super(buf, off, len);
        offset = 0;
        offset = off;
    }

    @Override
    public final long getPosition() {
        // Position relative to the starting offset, so a stream opened at offset 10 and read to
        // pos 14 reports 4.
        return (long)(pos - offset);
    }

    @Override
    public final InputStream newStream(long start, long end) {
        // A negative start is rejected before any range is computed.
        if(start < 0)
            throw new IllegalArgumentException("start < 0");
        // -1 means up to the end of this stream
        if(end == -1)
            end = count - offset;
        // The new stream shares this buffer; start and end are relative to this stream's offset,
        // so offset 10 with start 2 and end 6 covers buffer bytes 12 to 15.
        return new SharedByteArrayInputStream(buf, offset + (int)start, (int)(end - start));
    }
}
