/*
 * Copies the app's SQLite file to a single path in Dropbox and copies it back, using a client
 * built and authorised elsewhere. Both operations are static, take a DropboxV7 for its context and
 * client, and block while the transfer runs. Errors are only logged, so callers learn of no
 * failure.
 */
package mic.app.gastosdiarios_clasico.dropbox;

import android.content.Context;
import android.util.Log;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mic.app.gastosdiarios_clasico.files.Database;

/**
 * Backs up the app's database file to Dropbox and restores it. The caller signs in and hands in
 * the client; DropboxTaskRunner runs an action off the main thread.
 */
public class DropboxV7 {

    private static final String TAG = "DROPBOX_V7";
    /**
     * Gives "/expenses.db", a fixed path at the root of the client's Dropbox space, so every
     * backup replaces the same file.
     */
    private static final String PATH = "/" + Database.DATABASE_NAME;

    private final Context context;
    private final DbxClientV2 client;

    public DropboxV7(Context context, DbxClientV2 client) {
        this.context = context;
        this.client = client;
    }

    /**
     * Resolves by name the same file that the Database helper opens, so backup and restore touch
     * the live database file.
     */
    private File getDatabaseFile() {
        return context.getDatabasePath(Database.DATABASE_NAME);
    }

    /**
     * Uploads the database file to the root of the Dropbox folder, overwriting the last backup.
     */
    public static void performBackup(DropboxV7 dropbox) {
        // try-with-resources closes the input stream whether the upload succeeds or throws.
        try (InputStream in = new FileInputStream(dropbox.getDatabaseFile())) {
            FileMetadata metadata = dropbox.client.files().uploadBuilder(PATH)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(in);
            // The metadata comes from Dropbox's reply, so the logged size is what was stored
            // remotely.
            Log.i(TAG, "backup: " + metadata.getName() + ", " + metadata.getSize() + " bytes");
        } catch (DbxException | IOException e) {
            // Both Dropbox and file errors end here, and the method returns normally either way.
            Log.e(TAG, "backup failed", e);
        }
    }

    /**
     * Downloads the backup over the database file. The file is opened for writing only once
     * Dropbox has answered with the backup, so a failed restore leaves it as it was.
     */
    public static void performRestore(DropboxV7 dropbox) {
        // Resources open in order and close in reverse: the output stream first, then the
        // downloader. If download throws, as when no backup exists, the FileOutputStream is never
        // created and cannot truncate the file.
        try (DbxDownloader<FileMetadata> downloader = dropbox.client.files().download(PATH);
             OutputStream out = new FileOutputStream(dropbox.getDatabaseFile())) {
            // Streams the whole backup into the file, which FileOutputStream truncated when it was
            // opened.
            FileMetadata metadata = downloader.download(out);
            Log.i(TAG, "restore: " + metadata.getName() + ", " + metadata.getSize() + " bytes");
        } catch (DbxException | IOException e) {
            Log.e(TAG, "restore failed", e);
        }
    }
}
