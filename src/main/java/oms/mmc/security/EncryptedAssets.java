/*
 * Opens encrypted asset files, decrypting them with an AES key that is loaded once through
 * KeyLoader and cached in a static field. openEncrypted returns the whole decrypted asset as a
 * stream. openEncryptedZipEntry instead reads the decrypted asset as a zip archive and returns the
 * stream positioned at a named entry. Both print the stack trace and return null rather than
 * throwing when opening or decrypting fails.
 */
package oms.mmc.security;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EncryptedAssets {

    /**
     * Shared across all calls; it stays null after a failed load, so the next call tries loading
     * again.
     */
    private static byte[] sCachedKey;

    public static byte[] getCachedKey(Context context) {
        if (sCachedKey != null) {
            return sCachedKey;
        }
        try {
            sCachedKey = KeyLoader.loadKey(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sCachedKey;
    }

    public static InputStream openEncrypted(Context ctx, String assetName)
            throws IOException {
        AssetManager assetManager = ctx.getAssets();

        try {
            InputStream in = assetManager.open(assetName);
            return new AesInputStream(getCachedKey(ctx), in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static InputStream openEncryptedZipEntry(Context ctx,
                                                    String assetName, String entryName) throws IOException {
        AssetManager assetManager = ctx.getAssets();

        try {
            InputStream in = assetManager.open(assetName);
            AesInputStream decryptedIn = new AesInputStream(getCachedKey(ctx),
                    in);
            ZipInputStream zipIn = new ZipInputStream(decryptedIn);

            ZipEntry zipEntry = null;
            // Entries are scanned in order, stopping at the first whose name equals entryName; the
            // returned stream then yields that entry's bytes until the entry ends.
            while (null != (zipEntry = zipIn.getNextEntry())) {
                if (entryName.equals(zipEntry.getName())) {
                    return zipIn;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
