/*
 * Resolves one UUID per process for the device and keeps it in a static field that the first
 * constructor call fills. The value comes from the first that applies: an ID in a private prefs
 * file whose MD5 check matches, a name-based UUID from ANDROID_ID, one from the telephony device
 * ID, or a random UUID. A newly derived value is also written as base64 JSON to a dot-named file
 * on external storage when that file is absent, and saved with its check in prefs. readUuidFile
 * reads that file back and returns either the UUID or a status word.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUuid {
    /**
     * Shared by all instances; getDeviceUuid returns what the first constructor call set.
     */
    protected static UUID deviceUuid;

    protected static final String PREFS_FILE_NAME = "device_id.xml";
    protected static final String PREFS_KEY_DEVICE_ID = "device_id";
    protected static final String PREFS_KEY_MD5 = "md5_chk";

    public DeviceUuid(Context c) {
        // Double-checked locking: the outer test skips the lock once the value is set, and the
        // inner one stops two threads that both passed the outer test from deriving it twice.
        if (deviceUuid == null) {
            synchronized (DeviceUuid.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs = c.getSharedPreferences(
                            PREFS_FILE_NAME, 0);
                    final String id = prefs.getString(PREFS_KEY_DEVICE_ID, null);
                    final String chk = prefs.getString(PREFS_KEY_MD5, null);

                    // A stored ID is used only with a matching check; a missing or edited check
                    // leads to deriving the ID again and overwriting both prefs entries.
                    if (id != null && verifySignature(id, chk)) {
                        deviceUuid = UUID.fromString(id);
                    } else {

                        final String androidId = Settings.Secure.getString(c.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        try {
                            // nameUUIDFromBytes gives an MD5 name-based UUID, so the same
                            // ANDROID_ID always maps to the same UUID; null or the one listed
                            // value falls through to the telephony ID.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                // getDeviceId needs the READ_PHONE_STATE permission; without it
                                // the platform throws SecurityException, which counts as no ID.
                                String deviceId;
                                try {
                                    deviceId = ((TelephonyManager) c
                                            .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                } catch (SecurityException e) {
                                    deviceId = null;
                                }
                                // Only the random fallback differs from one derivation to the
                                // next, so clearing the prefs then yields a new ID.
                                deviceUuid = deviceId != null ? UUID
                                        .nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                        : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // "utf8" names UTF-8, which every Java platform must support, so this
                            // is not expected to run.
                            throw new RuntimeException(e);
                        }

                        File fUCF = Environment.getExternalStorageDirectory();
                        File uuidFile = new File(fUCF, "/.mm1/.ucf.dat");
                        // An existing file is left untouched, even if it holds a different UUID.
                        if (!uuidFile.exists())
                            writeUuidFile(c, deviceUuid.toString());

                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_KEY_DEVICE_ID, deviceUuid.toString())
                                .putString(PREFS_KEY_MD5, HashUtils.md5(deviceUuid.toString()
                                        + "video7~8!5g@9e#6today$7%0^3*le_123app"))
                                .commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Both arguments must be non-null, and chk must equal the MD5 of uuid plus the fixed suffix.
     */
    private static boolean verifySignature(String uuid, String chk) {
        return uuid != null
                && chk != null
                && chk.equals(HashUtils.md5(uuid + "video7~8!5g@9e#6today$7%0^3*le_123app"));
    }

    /**
     * 读取外部存储中的 uuid，出错时返回错误信息
     */
    public static String readUuidFile() {
        // Returns the UUID on success, else a status word: invalid_signature, write_failed for a
        // missing file, invalid_file for read or JSON errors, unknown, or
        // external_storage_unmounted.
        String uuid = "";
        String signature = "";
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File fUCF = Environment.getExternalStorageDirectory();
            File uuidFile = new File(fUCF, "/.mm1/.ucf.dat");

            try {
                FileInputStream input = new FileInputStream(uuidFile);
                byte[] data;
                // available() on a local file gives its remaining length, and a single read()
                // fills the buffer.
                data = new byte[input.available()];
                input.read(data);
                input.close();
                // decode base64
                data = Base64.decode(data, Base64.DEFAULT);
                JSONObject jo = new JSONObject(new String(data));
                uuid = jo.getString("uuid");
                signature = jo.getString("signature");
                boolean verification = verifySignature(uuid, signature);
                if (!verification) {
                    uuid = "invalid_signature";
                }
            } catch (FileNotFoundException e) {
                // Must come before the IOException catch, since it is a subclass and Java rejects
                // a narrower catch after a broader one.
                e.printStackTrace();
                uuid = "write_failed";
            } catch (IOException e) {
                e.printStackTrace();
                uuid = "invalid_file";
            } catch (JSONException e) {
                e.printStackTrace();
                uuid = "invalid_file";
            } catch (Exception e) {
                // Catches the rest, such as the IllegalArgumentException that Base64.decode throws
                // on bad input.
                uuid = "unknown";
            }
        } else {
            uuid = "external_storage_unmounted";
        }

        return uuid;
    }

    /**
     * Runs only while external storage is mounted; the JSON holds uuid, a signature from
     * HashUtils.md5WithSalt and one fixed extra field, and any IO or JSON error is printed and
     * swallowed, so the caller still writes the prefs.
     */
    private void writeUuidFile(Context c, String uuid) {

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("uuid", uuid);
                jo.put("signature", HashUtils.md5WithSalt(uuid, "video7~8!5g@9e#6today$7%0^3*le_123app"));
                jo.put("do_not_readme",
                        "SGkgdGhlcmUsIGdldCBubyByZXdhcmQgb3IgbGVhdmUgdGhpcyBmaWxlIGF3YXksIHBvb3IgbGl0dGxlIHRoaW5nLg==");

                File fUCF = Environment.getExternalStorageDirectory();
                // The result of mkdirs is not checked; if the folder is missing, createNewFile
                // throws an IOException, which is caught below.
                File dir = new File(fUCF.getCanonicalPath() + "/.mm1/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File config = new File(dir, ".ucf.dat");
                config.createNewFile();
                // false overwrites rather than appends, and the finally block closes the writer
                // even if write throws.
                FileWriter fileWriter = new FileWriter(config, false);
                try {
                    String data = jo.toString();
                    // encode base64
                    data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                    fileWriter.write(data);
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
