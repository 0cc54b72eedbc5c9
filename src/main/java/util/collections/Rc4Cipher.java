/*
 * Applies the RC4 keystream to byte arrays and also holds map helpers: capacityFor sizes hash
 * maps, and singletonFirst copies a map's first entry. encrypt and decrypt run the same transform
 * with the same Base64-decoded key, so each undoes the other and both give identical output for
 * identical input.
 */
package util.collections;

import android.util.Base64;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.PublishedApi;

import org.jetbrains.annotations.NotNull;

import app.internal.ObjectChecks;

public class Rc4Cipher {
    public static byte[] decrypt(byte[] data) {
        return rc4Transform(data, Base64.decode("MDNhOTc2NTExZTJjYmUzYTdmMjY4MDhmYjdhZjNjMDU=", 0));
    }

    public static byte[] encrypt(byte[] data) {
        return rc4Transform(data, Base64.decode("MDNhOTc2NTExZTJjYmUzYTdmMjY4MDhmYjdhZjNjMDU=", 0));
    }

    // RC4 stream cipher; the same call encrypts and decrypts.
    public static byte[] rc4Transform(byte[] data, byte[] key) {
        // s is the 256-entry permutation and k is the key repeated to fill 256 slots; a 16-byte
        // key, for example, fills k with 16 copies.
        int[] s = new int[256];
        int[] k = new int[256];
        int keyLen = key.length;

        if (keyLen <= 0 || keyLen > 256) {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        }

        for (int i = 0; i < s.length; i++) {
            s[i] = i;
            k[i] = key[i % keyLen];
        }

        int j = 0;
        for (int i = 0; i < s.length; i++) {
            int t = s[i];
            j = (j + t + k[i]) & 0xff;
            s[i] = s[j];
            s[j] = t;
        }

        // Each call builds a fresh state, so calls do not affect each other. The output has the
        // input's length, and each byte is XORed with the next keystream byte.
        byte[] result = new byte[data.length];
        int i = 0;
        j = 0;
        for (int loop = 0; loop < data.length; loop++) {
            i = (i + 1) & 0xff;
            int t = s[i];
            j = (j + t) & 0xff;
            s[i] = s[j];
            s[j] = t;
            int cipherByte = data[loop] ^ s[(s[i] + t) & 0xff];
            result[loop] = (byte) cipherByte;
        }

        return result;
    }

    // Initial hash map capacity for the given number of entries; negative sizes are returned unchanged.
    @PublishedApi
    public static final int capacityFor(int size) {
        // Sizes below 3 give size + 1, so 2 gives 3. Sizes below 2^30 are divided by the 0.75 load
        // factor and increased by 1, so 12 gives 17. Larger sizes give Integer.MAX_VALUE.
        if (size >= 0) {
            if (size < 3) {
                return size + 1;
            } else if (size < 1073741824) {
                return (int) ((float) size / 0.75F + 1.0F);
            } else {
                return Integer.MAX_VALUE;
            }
        }
        return size;
    }

    /**
     * Throws NoSuchElementException on an empty map; for a LinkedHashMap, the first entry is the
     * first one inserted.
     */
    @NotNull
    public static final Map singletonFirst(@NotNull LinkedHashMap map) {
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map result = Collections.singletonMap(entry.getKey(), entry.getValue());
        ObjectChecks.checkValueNotNull("with(entries.iterator().\u2026ingletonMap(key, value) }", result);
        return result;
    }
}
