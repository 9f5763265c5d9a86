// Stand-in for the obfuscated mail library's shared-input-stream interface (javax.b.b.aa, not served
// by any registry here); only the members javax.b.d.a_2 implements.
package javax.b.b;

import java.io.InputStream;

public interface aa {
    /** Current position in the stream. */
    long a();

    /** A new stream over the bytes from start up to end (-1 means to the end). */
    InputStream a(long start, long end);
}
