/*
 * Appends encrypted tiny-data records to a file in the app's files directory. getKey supplies the
 * AES key, creating and storing it on the first call. write serialises an item, encrypts it with a
 * fresh cipher and appends a length-prefixed record, so the records can be read back one after
 * another.
 */
package app.push.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.push4.CommonUtils;
import app.push4.PushUtils;
import app.push4.PushReportUtils;
import app.push4.TinyDataItem;

/**
 * The tiny-data cache file files/tiny_data.data: records of a 4-byte big-endian length and the
 * item's Thrift bytes encrypted with AES/CBC/PKCS5 under the "td_key" (Base64 of 16 bytes in
 * preferences "mipush", made on first use) and the fixed IV.
 */
public final class TinyDataFileManager {
    public static final Object writeLock = new Object();

    public static byte[] getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_MULTI_PROCESS);
        String key = prefs.getString("td_key", null);
        // When the key is absent or empty, 16 random bytes are stored; commit writes
        // synchronously, so the next call reads the same key.
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString("td_key", key).commit();
        }
        return Base64.decode(key, Base64.NO_WRAP);
    }

    public static void write(Context context, TinyDataItem item) throws IOException, GeneralSecurityException {
        // A new Cipher is made on each call, since Cipher instances hold state and are not safe to
        // share across threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(context), "AES"), new IvParameterSpec(PushReportUtils.keyBytes));
        // PKCS5 padding rounds the ciphertext up to a multiple of 16 bytes: a 20-byte item yields
        // a 32-byte record, which is preceded by the length 32.
        byte[] record = cipher.doFinal(PushUtils.thriftToBytes(item));
        // The true flag opens the file for appending, so earlier records stay in place.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(context.getFilesDir(), "tiny_data.data"), true)) {
            out.write(CommonUtils.intToBytes(record.length));
            out.write(record);
        }
    }
}
