/*
 * Binary buffer that works in one of two modes, chosen by constructor: write mode appends to a
 * ByteArrayOutputStream, and read mode consumes a given array through a ByteArrayInputStream. In
 * read mode, position counts the bytes consumed so that readBytes16 and seek can move back to an
 * absolute offset. When data runs out, read methods return 0 or null and leave position unchanged.
 * Byte order differs per method: writeInt stores the lowest byte first, while writeLong48 and
 * readInt48 store the highest byte first.
 */
package gs.molo.moloapp.communication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import molo.util.MoloUtils;

public final class PacketBuffer {

	/**
	 * Set only by the no-argument constructor; size() checks it first to tell the modes apart.
	 */
	ByteArrayOutputStream writer;
	ByteArrayInputStream reader;

	/**
	 * reset() returns the stream to its start, and skip(position) then restores this offset.
	 */
	private int position;

	/**
	 * The full input array; readRemaining and size() take lengths from it.
	 */
	private byte[] data;

	public PacketBuffer() {
		writer = new ByteArrayOutputStream();
	}

	public PacketBuffer(byte[] dat) {
		this.position = 0;

		this.data = dat;
		this.reader = new ByteArrayInputStream(dat);
		this.reader.skip(0);
	}

	private void appendRaw(byte[] buffer) {
		try {
			writer.write(buffer);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Returns the byte count from the stream, or -1 at end of data or when the read throws.
	 */
	private int readRaw(byte[] buffer) {
		int i = 0;
		try {
			i = reader.read(buffer);
		} catch (Exception localException) {
			localException.printStackTrace();
			i = -1;
		}

		return i;
	}

	public final byte[] toByteArray() {
		return writer.toByteArray();
	}

	public final int getPosition() {
		return this.position;
	}

	public final void writeByte(byte aByte) {
		this.writer.write(aByte);
	}

	public final void writeBytes(byte[] data) {
		appendRaw(data);
	}

	/**
	 * Writes 2 bytes.
	 */
	public final void writeShort(int value) {
		byte[] bytes = ByteUtils.shortToBytes(value);
		appendRaw(bytes);
	}

	/**
	 * Writes 4 bytes, lowest byte first.
	 */
	public final void writeInt(int value) {
		// For example, 0x01020304 is written as 04 03 02 01.
		byte[] buffer = new byte[4];
		buffer[3] = (byte) (value >> 24);
		buffer[2] = (byte) (value >> 16);
		buffer[1] = (byte) (value >> 8);
		buffer[0] = (byte) (value >> 0);
		appendRaw(buffer);
	}

	public final void writeLong(long value) {
		byte[] buffer = MoloUtils.longToBytes(value);
		appendRaw(buffer);
	}

	/**
	 * Writes the low 6 bytes, highest byte first.
	 */
	public final void writeLong48(long value) {
		// Bits above 47 are dropped; for example, 0x010203040506 is written as 01 02 03 04 05 06.
		byte[] buffer = new byte[6];
		buffer[5] = (byte) (value >> 0);
		buffer[4] = (byte) (value >> 8);
		buffer[3] = (byte) (value >> 16);
		buffer[2] = (byte) (value >> 24);
		buffer[1] = (byte) (value >> 32);
		buffer[0] = (byte) (value >> 40);
		appendRaw(buffer);
	}

	public final void writeString(String value) {
		byte[] bytes = ByteUtils.stringToBytes(value);
		appendRaw(bytes);

	}

	/**
	 * Only the low 8 bits survive, so 256 writes 0 and 255 writes 0xFF.
	 */
	public final void writeUnsignedByte(int value) {
		this.writer.write((byte) value);
	}

	/**
	 * Writes a string as 2-byte length + content, cut to 30000 characters.
	 */
	public final void writeLengthPrefixedString(String value) {
		byte[] bytes = ByteUtils.stringToBytes(value.length() > 30000 ? value
				.substring(0, 30000) : value);
		writeLengthPrefixedBytes(bytes);
	}

	/**
	 * Writes 2-byte length + content.
	 */
	public final void writeLengthPrefixedBytes(byte[] data) {
		int i = data.length;
		byte[] sss = ByteUtils.shortToBytes(i);

		appendRaw(sss);
		appendRaw(data);
	}

	/**
	 * At end of data this returns 0 without advancing, so the caller cannot tell a real zero byte
	 * from no data.
	 */
	public final byte readByte() {
		int t = reader.read();
		byte value = 0;

		if (t == -1) {
			value = 0;
		} else {
			value = (byte) t;
			position++;
		}

		return value;
	}

	public final char readChar() {
		char value = 0;
		byte[] buffer = new byte[2];
		if (readRaw(buffer) != -1) {
			position = position + 2;
			value = (char) (ByteUtils.bytesToShort(buffer[0], buffer[1]));
		}
		return value;
	}

	public final int readInt() {
		int value = 0;
		byte[] buffer = new byte[4];
		if (readRaw(buffer) != -1) {
			position = position + 4;
			value = MoloUtils.bytesToInt(buffer);
		}
		return value;
	}

	/**
	 * Reads 6 bytes, highest byte first.
	 */
	public final long readInt48() {
		// Bytes 01 02 03 04 05 06 give 0x010203040506; the top three bytes are masked as long so
		// the shifts of 24 to 40 keep all their bits.
		long value = 0;
		byte[] buffer = new byte[6];

		if (readRaw(buffer) != -1) {
			position = this.position + 6;
			value = (buffer[0] & 0xFFl) << 40 | (buffer[1] & 0xFFl) << 32
					| (buffer[2] & 0xFFl) << 24 | (buffer[3] & 0xFF) << 16
					| (buffer[4] & 0xFF) << 8 | (buffer[5] & 0xFF) << 0;
		}

		return value;
	}

	public final long readLong() {
		long value = 0;
		byte[] buffer = new byte[8];
		if (readRaw(buffer) != -1) {
			position = position + 8;
			value = MoloUtils.bytesToLong(buffer);
		}
		return value;
	}

	/**
	 * Reads a string stored as 2-byte length + content.
	 */
	public final String readString() {
		String value = null;
		byte[] buffer = readBytes16();
		if (buffer != null) {
			value = ByteUtils.bytesToString(buffer);
		}
		return value;
	}

	/**
	 * Reads 2-byte length + content; on failure the read position is restored.
	 */
	public final byte[] readBytes16() {
		byte buffer1[] = null;

		byte[] buffer = new byte[2];
		int read = readRaw(buffer);
		// A local copy, so the field changes only after both the length and the content have been
		// read.
		int position = this.position;
		if (read != -1) {
			position += 2;
			// The mask makes the length unsigned, so a prefix of 0xFFFF gives 65535 rather than
			// -1.
			int len = ByteUtils.bytesToShort(buffer[0], buffer[1]) & 0xFFFF;

			buffer1 = new byte[len];
			if (readRaw(buffer1) != -1) {
				this.position = position + buffer1.length;
			} else {
				buffer1 = null;
				// Rewinds to the saved field position, which undoes the two length bytes already
				// consumed.
				reader.reset();
				reader.skip(this.position);
			}
		} else {
			buffer1 = null;
			reader.reset();
			reader.skip(this.position);
		}

		return buffer1;
	}

	/**
	 * The size comes from data.length minus position; for example, 10 bytes at position 2 give 8.
	 * The max keeps the size at 0 if position has gone past the end.
	 */
	public final byte[] readRemaining() {
		byte[] buffer = new byte[Math.max(0, data.length - this.position)];
		readRaw(buffer);
		return buffer;
	}

	/**
	 * Write mode reports the bytes written, read mode reports the full input length whatever the
	 * position, and -1 means neither stream exists.
	 */
	public final int size() {
		int size;
		if (writer != null) {
			size = writer.size();
		} else if (reader != null) {
			size = data.length;
		} else {
			size = -1;
		}
		return size;
	}

	/**
	 * Read mode only: rewinds to the start and skips forward to the absolute offset.
	 */
	public final void seek(int newPosition) {
		this.position = newPosition;
		reader.reset();
		reader.skip(this.position);
	}
}
