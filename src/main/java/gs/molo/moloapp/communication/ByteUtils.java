package gs.molo.moloapp.communication;

public final class ByteUtils {

    /**
     * 兩個位元組轉成短整數。
     *
     * @param b1 Byte 1.
     * @param b0 Byte 0.
     * @return Value.
     */
    public static int bytesToShort(byte b1, byte b0)
    {
        // Both bytes are masked with 0xff to stop sign extension; for example 0x01 and 0xFF give
        // 511.
        return ((b1 & 0xff) << 8) | (b0 & 0xff);
    }

    /**
     * 四個位元組轉成整數。
     *
     * @param b3 Byte 3.
     * @param b2 Byte 2.
     * @param b1 Byte 1.
     * @param b0 Byte 0.
     * @return Value.
     */
    public static int bytesToInt(byte b3, byte b2, byte b1, byte b0)
    {
        return ((b3 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b0 & 0xff);
    }

    /**
     * 位元組陣列轉成字串，每個字元低位元組在前。
     *
     * @param bytes Binary array to encode.
     * @return Atring converted from bytes.
     */
    public static String bytesToString(byte[] bytes)
    {
        // With an odd length the last byte is ignored.
        int numChars = bytes.length / 2;

        char[] charArray = new char[numChars];

        for (int i = 0; i < charArray.length; i++)
            charArray[i] = (char) ((bytes[(i * 2) + 1] << 8) | (bytes[i * 2] & 0xff));

        return new String(charArray);
    }

    /**
     * 短整數轉成兩個位元組陣列。
     *
     * @param value Short value.
     * @return Short value bytes array. The first byte is the upper byte.
     */
    public static byte[] shortToBytes(int value)
    {
        // The high byte comes first, and bits above 16 are dropped.
        return new byte[] { (byte) ((value >> 8) & 0xff), (byte) (value & 0xff) };
    }

    /**
     * 將字串轉成位元組陣列。
     *
     * @param str String.
     * @return Bytes array.
     */
    public static byte[] stringToBytes(String str)
    {
        char[] charArray = str.toCharArray();

        byte[] bytes = new byte[charArray.length * 2];

        for (int i = 0; i < charArray.length; i++)
        {
            // Each char becomes 2 bytes stored low byte first, which is the layout bytesToString
            // reads.
            byte[] b = shortToBytes(charArray[i]);

            bytes[i * 2] = b[1];
            bytes[(i * 2) + 1] = b[0];
        }

        return bytes;
    }

    /**
     * 將位元組陣列複製至另一陣列
     * @param original byte array to copy
     * @param from start position
     * @param length the length to be copied
     * @return the copied bytes
     */
    public static byte[] copyOfRange(byte[] original,int from,int length){
        byte[] buf = new byte[length];
        // System.arraycopy throws if from + length runs past the end of original.
        System.arraycopy(original,from,buf,0,length);
        return buf;
    }

    /**
     * 將位元組陣列合併
     * @param e byte arrays to concatenate, null entries are skipped
     * @return the concatenated bytes
     */
    public static byte[] concat(byte[]... e) {
        // src is always 0, so each non-null array is copied whole.
        int dest = 0, src = 0;
        int totalLength = 0;
        for(int i=0;i<e.length;i++) {
            if (e[i] != null) {
                totalLength += e[i].length;
            }
        }
        // If every entry is null or there are no arguments, the result is an empty array.
        byte[] buffer = new byte[totalLength];
        for(int i=0;i<e.length;i++)
            if(e[i]!=null) {
                System.arraycopy(e[i], src, buffer, dest, e[i].length);
                dest+=e[i].length;
            }
        return buffer;
    }
}
