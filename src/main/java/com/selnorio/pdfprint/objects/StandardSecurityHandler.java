/*
 * Derives and checks the document key of a PDF Standard security handler, then decrypts strings
 * and streams with it. The constructor reads the encryption dictionary into fixed fields and picks
 * RC4, AES or none for strings and streams. authenticate must succeed first, because decrypt
 * returns data unchanged while key is null. Both the user and the owner path end in checkUser,
 * which hashes a padded password with O, P and the file ID into a candidate key and keeps it when
 * it reproduces U.
 */
package com.selnorio.pdfprint.objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Standard security handler of PDF encryption, revisions 2 to 4: RC4 with 40 to 128 bit keys
 * and AES-128 (crypt filter AESV2). A password is tried as the user password, then as the owner
 * password; the document key is known once one of them is right. AES-256 (revision 5 and 6) is
 * not handled: no password opens such a file.
 */
final class StandardSecurityHandler {

    /**
     * Fixed 32 bytes that fill a short password up to 32 bytes in pad; in checkUser they are also
     * the plaintext whose encryption must match U.
     */
    private static final byte[] PAD = {
        (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
        (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
        (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
        (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    /**
     * Method codes held in stringMethod and streamMethod and passed back to decrypt by the caller.
     */
    static final int NONE = 0, RC4 = 1, AES = 2;

    private final int revision;
    private final int keyLength;
    private final byte[] owner;
    private final byte[] user;
    private final int permissions;
    private final byte[] fileId;
    private final boolean encryptMetadata;
    final int stringMethod;
    final int streamMethod;
    /**
     * Null until checkUser confirms a candidate; then exactly keyLength bytes.
     */
    private byte[] key;

    /**
     * @param encrypt the /Encrypt dictionary (internal form)
     * @param fileId the first string of the trailer's /ID, or an empty array
     */
    StandardSecurityHandler(Map<String, Object> encrypt, byte[] fileId) {
        int version = intOf(encrypt.get("V"), 0);
        this.revision = intOf(encrypt.get("R"), 2);
        this.owner = bytesOf(encrypt.get("O"));
        this.user = bytesOf(encrypt.get("U"));
        // Parsed as a long, then narrowed, so an unsigned value such as 4294967292 keeps its bits
        // as int -4; a missing or non-numeric P makes parseLong throw.
        this.permissions = (int) Long.parseLong(String.valueOf(encrypt.get("P")));
        this.fileId = fileId;
        this.encryptMetadata = !"false".equals(encrypt.get("EncryptMetadata"));
        if (version >= 4) {
            this.stringMethod = cryptMethod(encrypt, encrypt.get("StrF"));
            this.streamMethod = cryptMethod(encrypt, encrypt.get("StmF"));
            // Crypt filters of version 4 and above use a 16-byte key whatever Length says.
            this.keyLength = 16;
        } else {
            this.stringMethod = RC4;
            this.streamMethod = RC4;
            // Length counts bits, so 128 gives 16 bytes and a missing Length gives 40/8 = 5;
            // version 1 or revision 2 always gives 5.
            this.keyLength = version == 1 || revision == 2 ? 5 : intOf(encrypt.get("Length"), 40) / 8;
        }
    }

    /** The method of the crypt filter named: /Identity or a missing one is no encryption. */
    private static int cryptMethod(Map<String, Object> encrypt, Object filterName) {
        if (filterName == null || "/Identity".equals(filterName) || !(encrypt.get("CF") instanceof Map)) {
            return NONE;
        }
        // The filter name is looked up in CF without its leading slash.
        Object filter = ((Map<?, ?>) encrypt.get("CF")).get(String.valueOf(filterName).substring(1));
        Object method = filter instanceof Map ? ((Map<?, ?>) filter).get("CFM") : null;
        return "/AESV2".equals(method) ? AES : "/V2".equals(method) ? RC4 : NONE;
    }

    boolean isEncryptMetadata() {
        return encryptMetadata;
    }

    boolean hasKey() {
        return key != null;
    }

    /**
     * Tries the password as user password, then as owner password; true when one is right, and
     * the document key is then known.
     */
    boolean authenticate(String password) {
        // Revisions above 4 fail at once, so key stays null and decrypt passes data through.
        if (revision > 4) {
            return false;
        }
        // ISO-8859-1 turns each character into one byte; pad then cuts the result to 32 bytes or
        // fills it from PAD.
        byte[] padded = pad(password.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        if (checkUser(padded)) {
            return true;
        }
        // The owner key is the MD5 of the padded password, hashed 50 more times from revision 3
        // on, then cut to keyLength bytes.
        byte[] ownerKey = md5(padded);
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                ownerKey = md5(ownerKey);
            }
        }
        ownerKey = Arrays.copyOf(ownerKey, keyLength);
        byte[] userPassword = owner.clone();
        if (revision == 2) {
            userPassword = rc4(ownerKey, userPassword);
        } else {
            // Twenty RC4 passes with the key XORed by 19 down to 0 undo O and recover the padded
            // user password, which checkUser then tests.
            for (int i = 19; i >= 0; i--) {
                userPassword = rc4(xor(ownerKey, i), userPassword);
            }
        }
        return checkUser(userPassword);
    }

    /** Computes the key from a padded user password and keeps it when U confirms it. */
    private boolean checkUser(byte[] padded) {
        MessageDigest md = digest();
        md.update(padded);
        // At most 32 bytes of O enter the hash.
        md.update(owner, 0, Math.min(32, owner.length));
        // P enters low byte first: -4 gives FC FF FF FF.
        md.update(new byte[] {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
        md.update(fileId);
        if (revision >= 4 && !encryptMetadata) {
            md.update(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
        }
        byte[] candidate = md.digest();
        // Each of the 50 rounds hashes only the first keyLength bytes of the last digest.
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                candidate = md5(Arrays.copyOf(candidate, keyLength));
            }
        }
        candidate = Arrays.copyOf(candidate, keyLength);
        boolean right;
        if (revision == 2) {
            // Revision 2: RC4 of PAD under the candidate must equal the first 32 bytes of U;
            // copyOf fills a shorter U with zeros.
            right = Arrays.equals(rc4(candidate, PAD), Arrays.copyOf(user, 32));
        } else {
            // Revision 3 and above: the MD5 of PAD and the file ID, encrypted 20 times with the
            // key XORed by 0 to 19, must equal the first 16 bytes of U.
            MessageDigest check = digest();
            check.update(PAD);
            check.update(fileId);
            byte[] value = check.digest();
            for (int i = 0; i <= 19; i++) {
                value = rc4(xor(candidate, i), value);
            }
            right = Arrays.equals(value, Arrays.copyOf(user, 16));
        }
        if (right) {
            key = candidate;
        }
        return right;
    }

    /** Decrypts a string or stream of object num gen with the given method. */
    byte[] decrypt(byte[] data, int num, int gen, int method) {
        if (method == NONE || key == null) {
            return data;
        }
        MessageDigest md = digest();
        md.update(key);
        // The low three bytes of num and the low two of gen, low byte first; AES adds the four
        // bytes "sAlT".
        md.update(new byte[] {(byte) num, (byte) (num >> 8), (byte) (num >> 16), (byte) gen, (byte) (gen >> 8)});
        if (method == AES) {
            md.update(new byte[] {'s', 'A', 'l', 'T'});
        }
        // The object key is keyLength + 5 bytes, at most 16: a 5-byte key gives 10, a 16-byte key
        // gives 16.
        byte[] objectKey = Arrays.copyOf(md.digest(), Math.min(keyLength + 5, 16));
        if (method == RC4) {
            return rc4(objectKey, data);
        }
        // AES data is a 16-byte IV followed by at least one whole block; shorter or unaligned
        // data, or a decryption error, yields an empty array.
        if (data.length < 32 || data.length % 16 != 0) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * RC4: the key schedule permutes s, then the keystream is XORed into a new array, so the same
     * call encrypts and decrypts.
     */
    static byte[] rc4(byte[] rc4Key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (rc4Key[i % rc4Key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /**
     * XORs every byte with the low 8 bits of value into a new array.
     */
    private static byte[] xor(byte[] bytes, int value) {
        byte[] r = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            r[i] = (byte) (bytes[i] ^ value);
        }
        return r;
    }

    private static byte[] pad(byte[] password) {
        byte[] padded = new byte[32];
        int n = Math.min(32, password.length);
        System.arraycopy(password, 0, padded, 0, n);
        System.arraycopy(PAD, 0, padded, n, 32 - n);
        return padded;
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] data) {
        return digest().digest(data);
    }

    /**
     * Anything that is not integer text, including null, gives the fallback.
     */
    private static int intOf(Object value, int fallback) {
        return value instanceof String && PdfSyntaxParser.isInteger((String) value) ? Integer.parseInt((String) value) : fallback;
    }

    /**
     * Anything but a parsed string gives an empty array.
     */
    private static byte[] bytesOf(Object value) {
        return value instanceof PdfSyntaxParser.Str ? ((PdfSyntaxParser.Str) value).bytes : new byte[0];
    }
}
