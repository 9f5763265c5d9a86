package javax.b.d;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.b.b.aa;

/**
 * Byte-array stream that reports its position relative to the offset it was opened at, and can
 * open sub-ranges of the same buffer.
 */
public final class a_2 extends ByteArrayInputStream implements aa {
    protected int a;

    public a_2(byte[] buf) {
        super(buf);
        a = 0;
    }

    public a_2(byte[] buf, int off, int len) {
        super(buf, off, len);
        a = 0;
        a = off;
    }

    @Override
    public final long a() {
        // Position relative to the starting offset, so a stream opened at offset 10 and read to
        // pos 14 reports 4.
        return (long)(pos - a);
    }

    @Override
    public final InputStream a(long start, long end) {
        if(start < 0)
            throw new IllegalArgumentException("start < 0");
        // -1 means up to the end of this stream
        if(end == -1)
            end = count - a;
        // The new stream shares this buffer; start and end are relative to this stream's offset,
        // so offset 10 with start 2 and end 6 covers buffer bytes 12 to 15.
        return new a_2(buf, a + (int)start, (int)(end - start));
    }
}
