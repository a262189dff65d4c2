/*
 * Opens the app's encrypted preferences file and moves an older plaintext file of the same name
 * into it. get builds a MasterKey and the EncryptedSharedPreferences store; on a crypto or I/O
 * failure it deletes the file and tries once more, so such a failure can cost every stored value.
 * migrateFromPlaintext reads the session keys, wipes the plaintext file, then writes them through
 * get.
 */
package tn.technocity.smartagro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Centralized accessor for EncryptedSharedPreferences across the app.
 */
public final class SecurePrefs {

    public static final String PREFS_NAME = "SecurityPrefs";

    private SecurePrefs() {
    }

    public static SharedPreferences get(Context context) {
        try {
            return create(context);
        } catch (GeneralSecurityException | IOException e) {
            // Wipe and recreate as a last resort
            context.deleteSharedPreferences(PREFS_NAME);
            try {
                return create(context);
            } catch (GeneralSecurityException | IOException retry) {
                // A second failure is not caught any further and reaches the caller as an
                // unchecked exception.
                throw new RuntimeException("Cannot open EncryptedSharedPreferences", retry);
            }
        }
    }

    /**
     * One-shot migration: if a legacy plaintext "SecurityPrefs" exists with the old keys,
     * copy them into an encrypted store and wipe the plaintext file.
     */
    public static void migrateFromPlaintext(Context context) {
        SharedPreferences legacy = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An encrypted file stores its key names encrypted, so a plain "loggedIn" key exists only
        // in a plaintext file, and an already migrated store returns here.
        if (!legacy.contains("loggedIn")) {
            return; // nothing to migrate
        }

        // Values go into locals before the wipe, which would discard them. Only these four keys
        // move, so loggedInName and loggedInCompanyName come back as null after a restore, and a
        // missing company id becomes 0 instead of the -1 restoreSessionIfNeeded uses.
        boolean loggedIn = legacy.getBoolean("loggedIn", false);
        String login = legacy.getString("loggedInLogin", null);
        String password = legacy.getString("loggedInPassword", null);
        long companyId = legacy.getLong("loggedInCompanyId", 0L);

        // Wipe the plaintext file before copying.
        legacy.edit().clear().commit();
        context.deleteSharedPreferences(PREFS_NAME);

        SharedPreferences encrypted = get(context);
        encrypted.edit()
                .putBoolean("loggedIn", loggedIn)
                .putString("loggedInLogin", login)
                .putString("loggedInPassword", password)
                .putLong("loggedInCompanyId", companyId)
                .apply();
    }

    private static SharedPreferences create(Context context)
            throws GeneralSecurityException, IOException {
        MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();

        // Key names use deterministic AES-256 SIV, so lookups by name still match, while values
        // use AES-256 GCM under the AES-256 GCM master key.
        return EncryptedSharedPreferences.create(
                context,
                PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }
}
