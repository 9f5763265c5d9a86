package molo.chatserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Payload codec of the chat protocol, the server-side mirror of the app's
 * gs.molo.moloapp.communication.PacketBuffer: bytes; 2-byte big-endian shorts; 4- and 8-byte
 * little-endian ints and longs (PacketBuffer.writeInt and molo.util.MoloUtils); 6-byte big-endian
 * "long48" phone numbers; strings as a 2-byte big-endian byte count followed by UTF-16LE.
 */
public final class Wire {

    private Wire() {
    }

    /** Reads a payload front to back. Reading past the end throws IndexOutOfBoundsException. */
    public static final class In {
        private final byte[] data;
        private int pos;

        public In(byte[] data) {
            this(data, 0);
        }

        public In(byte[] data, int pos) {
            this.data = data;
            this.pos = pos;
        }

        public int position() {
            return pos;
        }

        public int remaining() {
            return data.length - pos;
        }

        private void need(int n) {
            if (n < 0 || pos + n > data.length) {
                throw new IndexOutOfBoundsException("need " + n + " bytes at " + pos + " of " + data.length);
            }
        }

        public int u8() {
            need(1);
            return data[pos++] & 0xFF;
        }

        /** PacketBuffer.readChar / writeShort: 2 bytes, high byte first. */
        public int u16() {
            need(2);
            int v = (data[pos] & 0xFF) << 8 | (data[pos + 1] & 0xFF);
            pos += 2;
            return v;
        }

        /** PacketBuffer.readInt / writeInt: 4 bytes, low byte first. */
        public int i32() {
            need(4);
            int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16
                    | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            return v;
        }

        /** PacketBuffer.readLong / writeLong: 8 bytes, low byte first. */
        public long i64() {
            need(8);
            long v = 0;
            for (int i = 7; i >= 0; i--) {
                v = v << 8 | (data[pos + i] & 0xFFL);
            }
            pos += 8;
            return v;
        }

        /** PacketBuffer.readInt48 / writeLong48: 6 bytes, high byte first. */
        public long i48() {
            need(6);
            long v = 0;
            for (int i = 0; i < 6; i++) {
                v = v << 8 | (data[pos + i] & 0xFFL);
            }
            pos += 6;
            return v;
        }

        public byte[] raw(int n) {
            need(n);
            byte[] r = Arrays.copyOfRange(data, pos, pos + n);
            pos += n;
            return r;
        }

        /** PacketBuffer.readBytes16: 2-byte length, then the bytes. */
        public byte[] bytes16() {
            return raw(u16());
        }

        /** PacketBuffer.readString: 2-byte byte count, then UTF-16LE. */
        public String str() {
            return utf16(bytes16());
        }

        /** A string written with PacketBuffer.writeString (no length) that takes the next n bytes. */
        public String rawString(int nBytes) {
            return utf16(raw(nBytes));
        }

        public byte[] rest() {
            return raw(remaining());
        }
    }

    /** Builds a payload. */
    public static final class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        /** Starts the payload with the given bytes, e.g. the category bytes a reply echoes. */
        public Out(int... head) {
            for (int b : head) {
                u8(b);
            }
        }

        public Out u8(int v) {
            buf.write(v);
            return this;
        }

        public Out u16(int v) {
            buf.write(v >> 8);
            buf.write(v);
            return this;
        }

        public Out i32(int v) {
            for (int i = 0; i < 4; i++) {
                buf.write(v >> (8 * i));
            }
            return this;
        }

        public Out i64(long v) {
            for (int i = 0; i < 8; i++) {
                buf.write((int) (v >> (8 * i)));
            }
            return this;
        }

        public Out i48(long v) {
            for (int i = 5; i >= 0; i--) {
                buf.write((int) (v >> (8 * i)));
            }
            return this;
        }

        public Out raw(byte[] b) {
            buf.write(b, 0, b.length);
            return this;
        }

        public Out bytes16(byte[] b) {
            return u16(b.length).raw(b);
        }

        public Out str(String s) {
            return bytes16(utf16(s));
        }

        /** PacketBuffer.writeString: UTF-16LE without a length. */
        public Out rawString(String s) {
            return raw(utf16(s));
        }

        public byte[] toBytes() {
            return buf.toByteArray();
        }
    }

    /**
     * The keyed text encoding of the APPID and SIMID fields (8,3,1 and 8,3,0; protocol.md §3), the
     * counterpart of the app's AppUtils.encodeMessage/decodeMessage: a 25-byte head of random
     * bytes carrying the 4 key bytes at offsets 1, 7, 12 and 20, then for each byte of the
     * UTF-16LE text that byte plus (key[1], key[2], key[3] in turn) % 100, and two random bytes.
     * The key is the session's 4-byte local id.
     */
    public static byte[] encodeKeyed(String text, byte[] key, java.util.Random random) {
        byte[] content = utf16(text);
        byte[] out = new byte[25 + 3 * content.length];
        random.nextBytes(out);
        out[1] = key[0];
        out[7] = key[1];
        out[12] = key[2];
        out[20] = key[3];
        int[] shift = {(out[7] & 0xFF) % 100, (out[12] & 0xFF) % 100, (out[20] & 0xFF) % 100};
        for (int i = 0; i < content.length; i++) {
            out[25 + 3 * i] = (byte) (content[i] + shift[i % 3]);
        }
        return out;
    }

    /**
     * Reverses {@link #encodeKeyed}; null when the block is too short to hold a character or does
     * not carry this key (the app then sent it under another session's id).
     */
    public static String decodeKeyed(byte[] block, byte[] key) {
        if (block.length < 28 || block[1] != key[0] || block[7] != key[1] || block[12] != key[2] || block[20] != key[3]) {
            return null;
        }
        int[] shift = {(block[7] & 0xFF) % 100, (block[12] & 0xFF) % 100, (block[20] & 0xFF) % 100};
        byte[] content = new byte[(block.length - 25) / 3];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (block[25 + 3 * i] - shift[i % 3]);
        }
        return utf16(content);
    }

    public static byte[] utf16(String s) {
        return s.getBytes(StandardCharsets.UTF_16LE);
    }

    public static String utf16(byte[] b) {
        return new String(b, 0, b.length & ~1, StandardCharsets.UTF_16LE);
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            if (i == 48) {
                return sb.append("... (").append(b.length).append(" bytes)").toString();
            }
            sb.append(Character.forDigit((b[i] >> 4) & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
        }
        return sb.toString();
    }
}
