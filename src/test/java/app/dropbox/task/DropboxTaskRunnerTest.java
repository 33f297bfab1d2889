/*
 * Runs backup and restore on a background thread against a LocalDropboxServer that keeps files in
 * a temporary folder, then compares the bytes of the database file and the backup. Each test seeds
 * a Cash account so the database file exists. run() joins its thread, so the assertions see only
 * finished work.
 */
package app.dropbox.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import dropbox.LocalDropboxServer;
import mic.app.gastosdiarios_clasico.dropbox.DropboxV7;
import mic.app.gastosdiarios_clasico.files.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

/**
 * Backup and restore of the database file, on a stand-in for Dropbox's server in a local folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxTaskRunnerTest {

    /**
     * JUnit creates a new folder per test and deletes it afterwards, so no backup carries over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private Context context;
    private File database;
    private File backup;
    private DropboxV7 dropbox;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Writing a row creates the database file on disk, which the backup needs to read.
        addAccount("Cash");
        database = context.getDatabasePath(Database.DATABASE_NAME);
        // The expected backup location, a file named like the database at the folder root, matches
        // DropboxV7's path.
        backup = new File(server.getRoot(), Database.DATABASE_NAME);
        DbxRequestConfig config = DbxRequestConfig.newBuilder("expenses-test")
                .withHttpRequestor(new LocalDropboxServer(server.getRoot())).build();
        // The client sends its requests through the local requestor rather than the network.
        dropbox = new DropboxV7(context, new DbxClientV2(config, "token"));
    }

    /**
     * Closing the helper after each insert means the file on disk holds the new row when the test
     * reads its bytes.
     */
    private void addAccount(String name) {
        try (Database helper = new Database(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("INSERT INTO accounts (name, selected) VALUES (?, 1)", new Object[]{name});
        }
    }

    /**
     * join() blocks until the runner ends, so the assertions never race the transfer.
     */
    private void run(int operation) throws InterruptedException {
        Thread thread = new Thread(new DropboxTaskRunner(dropbox, operation));
        thread.start();
        thread.join();
    }

    @Test
    public void backupUploadsTheDatabaseFile() throws Exception {
        // The assertion requires operation 0 to leave a byte-for-byte copy of the database at the
        // backup path.
        run(0);
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void restoreBringsBackTheBackedUpDatabase() throws Exception {
        // Takes a backup, then changes the database so restoring has a visible effect.
        run(0);
        byte[] saved = Files.readAllBytes(database.toPath());
        addAccount("Bank");
        // Checks that the new account really changed the bytes; otherwise the later restore check
        // would pass without doing anything.
        assertFalse(java.util.Arrays.equals(saved, Files.readAllBytes(database.toPath())));

        run(1);
        assertArrayEquals(saved, Files.readAllBytes(database.toPath()));
    }

    @Test
    public void restoreWithoutBackupLeavesTheDatabaseAsItWas() throws Exception {
        // Nothing was uploaded first, so the restore finds no backup and the file must stay the
        // same.
        byte[] before = Files.readAllBytes(database.toPath());
        run(1);
        assertArrayEquals(before, Files.readAllBytes(database.toPath()));
    }
}
