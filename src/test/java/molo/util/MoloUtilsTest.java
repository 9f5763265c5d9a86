package molo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gs.molo.moloapp.communication.PacketBuffer;

import javax.crypto.Cipher;

import molo.chatserver.ServerKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of MoloUtils that the wire protocol and the login rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoloUtilsTest {

    @Test
    public void bytesFollowThePacketBuffersLittleEndianOrder() {
        PacketBuffer packet = new PacketBuffer();
        packet.writeInt(0x01020304);
        packet.writeLong(0x0102030405060708L);
        byte[] wire = packet.toByteArray();
        byte[] intBytes = { wire[0], wire[1], wire[2], wire[3] };
        byte[] longBytes = new byte[8];
        System.arraycopy(wire, 4, longBytes, 0, 8);
        assertEquals(0x01020304, MoloUtils.bytesToInt(intBytes));
        assertEquals(0x0102030405060708L, MoloUtils.bytesToLong(longBytes));
        assertArrayEquals(longBytes, MoloUtils.longToBytes(0x0102030405060708L));
    }

    @Test
    public void fileTimeIsWindowsTicksSince1601AndZeroMeansUnset() {
        assertEquals(116444736000000000L, MoloUtils.millisToFileTime(0L));
        assertEquals(1700000000123L, MoloUtils.fileTimeToMillis(MoloUtils.millisToFileTime(1700000000123L)));
        assertEquals(0L, MoloUtils.fileTimeToMillis(0L));
    }

    @Test
    public void aPasswordIsSixToTwentyLettersOrDigits() {
        assertTrue(MoloUtils.isValidPassword("abc123"));
        assertTrue(MoloUtils.isValidPassword("A1234567890123456789"));
        assertFalse(MoloUtils.isValidPassword("abc12"));
        assertFalse(MoloUtils.isValidPassword("A12345678901234567890"));
        assertFalse(MoloUtils.isValidPassword("abc 123"));
        assertFalse(MoloUtils.isValidPassword(null));
    }

    @Test
    public void onlyTheChatServersPrivateKeyOpensWhatRsaEncryptSeals() throws Exception {
        byte[] secret = "pass\u0000word".getBytes("UTF-8");
        byte[] sealed = MoloUtils.rsaEncrypt(secret);
        assertEquals(256, sealed.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, ServerKeys.privateKey());
        assertArrayEquals(secret, cipher.doFinal(sealed));
    }

    @Test
    public void partnerExtrasRoundTrip() {
        assertEquals("moLo 你好", MoloUtils.decodeText(MoloUtils.encodeText("moLo 你好")));
    }
}
