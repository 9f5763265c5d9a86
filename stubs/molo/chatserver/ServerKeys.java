package molo.chatserver;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * The chat server stand-in's RSA private key (2048 bit). It matches the public key that the app
 * carries in molo.util.MoloUtils (SERVER_PUBLIC_KEY), which MoloUtils.rsaEncrypt uses with
 * "RSA/ECB/PKCS1Padding" for the password blocks of requests 8,2,0, 8,1,1 and 8,5,2. The
 * stand-in decrypts those blocks with the same transformation and this key. The pair was made
 * for this project only; it is no secret of any real server.
 */
public final class ServerKeys {

    /** PKCS#8 PrivateKeyInfo, Base64. */
    static final String PRIVATE_KEY_PKCS8 = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCWzZjXXfctUCf2TpAjm6SytEmr"
            + "ggsvHfPwvh5nPBItJehidiQ82JVITFTHbCyYAFpC5F/HMg9+IYM+nokXtDxIXjMWGG4jKodzR4fI"
            + "qX3LaOA+e7n5KxsTFDvSCNfiyZCBIS630rEB7efkUfpCzXqszDVeWqpwFS0EVCvAO80JNFpag47R"
            + "m8ib3NzFn1KWG1ehyvsmZBRifa1hw3XYlzpXLa0waZblEWGOX2cuKmFMguyR6shUEny8z5NOOfY1"
            + "m720ervCejp7XVKS9AFD3KJeG/lUqQQKXW0vMnNTrEQcKPi8sL9Hjizux5bR/QhGT+ye4iysBbNN"
            + "G/xwLVTV22+jAgMBAAECggEAH+ewqgQR2w7l3Ykimr3/uuVE3tndFuNd7HW0xf+iEtY907MOGKdz"
            + "8f9gQm7jAme0sQlTMDgpqfRaKaHt/EtgI6l2YnrZtmv1i1C7bBtb53CxXNbdcleJ22ABBf9j+XHO"
            + "tls4YKDdXTyhvp8PdRm3Fh8APY2uGJeKViuetAWS7BrJoHK9ssdR4t44nSrS5rZ3sM8/W2OuJkSn"
            + "Xn1O3f1PORGqXAgOHdba+1F8qmpUIO7Z4pc2/uxHWulfhhuMy9ull70SsCmgsXc+WDMNU4xgfUFH"
            + "WrWW+WRYxB2J8h8yrI/EOu7rUL9J71fr4htx7FFsOApgQ9aHJgIdCCDEZTEh8QKBgQDRoC+Ie4w0"
            + "kOymKs3S4Pl+EXE/yMtuxY3hjZtRocOeHc410kT/YQWpcO0RMw5idUmfLE6/li57Pq3eBGesOIvR"
            + "Wmncgy+K5E0wbZ+OTgwisNRtHxi0kO54ob+GjDeHIe6K2h+SEJ9moz+XTPatzju9A0alioUEHMKR"
            + "m6xrOGmqMwKBgQC4KhZ3UhmlmQAoES+2+eQl4prPrCfyjxVy+1BR3i6aB3zaAy1GqJzJefKBxvOD"
            + "qyl7mhRrz+ovkrRe9I65oJdCNRJxWb5XY+JudszYrkaDncZXSPXRL+hPbbbnpxQM/eA0Nj0zrs1q"
            + "6zPlAY/BUnQz3UBVP7ZNKI2TJiasfAaU0QKBgQCxpxTBkRr4bZ3xETOPtRQcEEIu8Ufe39PnRHBO"
            + "FU7IULAzErlgyOPYfpiay+8z5/x1xkISwf8weaU2E/uci+uKiBpRRGhlSChWk4D2RBSqzbupowH3"
            + "/R/s4f+D0o84mbwktsisrCO7AzzgR9yC3dXo0L7timBCZPFMH2dXEt8R2wKBgCVp13qSIUe1F4UM"
            + "SMdBaQoRSSYbcVojm1XqnFylaI4+Ky0XLCGIq6F6truKsXn0Uc8cdD2a1ZaolSAdSsmHSHNY2NBS"
            + "TQrv7dZHKEJ01Tpz2RFubxH6S5WnUlspZDdndB7nTfOr9WtdMQO7F3tMxvKqZiFrehueu3RDcePk"
            + "pmmhAoGBAMSnWIncgZs1gSMF8bOPDCGDmobewT915OU9dTm6C9RteLUlkWJy/f+5HaSpNDKdkyLi"
            + "lGtpDZBFXp/HlayjK0diIA3eisTXAbPj4CfvHB/V9mu11Ir7lNvCQz94gchxRuSYFQZrctCHUZxB"
            + "CRTkHQyBIo+J3alktxJo7VLwCwi3";

    private ServerKeys() {
    }

    public static PrivateKey privateKey() {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY_PKCS8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
