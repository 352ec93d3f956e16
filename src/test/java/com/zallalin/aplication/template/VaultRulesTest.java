/*
 * Robolectric tests for FileHelper's rename and move rules and for the vault's name validation and
 * list binding. setUp installs the app afresh and runs the calculator's first start with code
 * 1234, and open types "1234=" to reach the vault, so any file made through VaultTest.file before
 * open appears in the list. Rename and move are called directly on FileHelper, with their results
 * read back through VaultTest.vaultFile. The dialog tests drive the + and the per-row menus with
 * App.tapLater and App.dialog.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallalin.aplication.template.helpers.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.zallalin.aplication.template.VaultTest.file;
import static com.zallalin.aplication.template.VaultTest.moreDots;
import static com.zallalin.aplication.template.VaultTest.vaultFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {

    private MainActivity calculator;
    private FileHelper files;

    @Before
    public void setUp() throws Exception {
        App.freshInstall();
        calculator = App.firstStart("1234", "First pet?", "Rex");
        files = FileHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void renameKeepsTheLastExtension() throws Exception {
        File photo = file("photo.2020.jpg");
        file("trip.txt");
        open();

        // Only the final extension is kept, so "photo.2020.jpg" renamed to "trip" becomes
        // "trip.jpg"; the existing "trip.txt" does not clash with it.
        assertTrue(files.renameFile(photo.getPath(), "trip"));
        assertTrue(vaultFile("trip.jpg").isFile());
        assertFalse(photo.exists());
        // Renaming a file to its own name still succeeds and leaves it in place.
        assertTrue(files.renameFile(vaultFile("trip.jpg").getPath(), "trip"));
        assertTrue(vaultFile("trip.jpg").isFile());
        // Reading a file that does not exist gives an empty string, not an error.
        assertEquals("", files.getContentOfTextFile(vaultFile("gone.txt").getPath()));
    }

    @Test
    public void movingNumbersNameClashesAndMovesNoFolderIntoItself() throws Exception {
        File root = new File(files.getRootPath());
        file("a.jpg");
        Activity vault = open();
        // Moving a file whose name is taken in the target appends _1, then _2: a.jpg, a_1.jpg,
        // a_2.jpg. The emptied source folders are kept.
        files.moveToInternalStorage(vault, file("one/a.jpg"), root);
        files.moveToInternalStorage(vault, file("two/a.jpg"), root);
        assertArrayEquals(new String[0], vaultFile("one").list());
        assertArrayEquals(new String[0], vaultFile("two").list());
        assertTrue(vaultFile("a.jpg").isFile() && vaultFile("a_1.jpg").isFile() && vaultFile("a_2.jpg").isFile());
        file("notes");
        files.moveToInternalStorage(vault, file("one/notes"), root);
        // A name with no extension is numbered at its end, so notes becomes notes_1.
        assertTrue(vaultFile("notes").isFile() && vaultFile("notes_1").isFile());
        // The target here is a file rather than a folder, so nothing moves and b.jpg stays where
        // it was.
        files.moveToInternalStorage(vault, file("one/b.jpg"), file("blocked"));
        assertTrue(vaultFile("one/b.jpg").isFile());

        File box = file("box/sub/x.txt").getParentFile().getParentFile();
        // Moving a folder into itself, or into one of its own subfolders, does nothing.
        files.moveToInternalStorage(vault, box, box);
        files.moveToInternalStorage(vault, box, vaultFile("box/sub"));
        assertTrue(vaultFile("box/sub/x.txt").isFile());
        assertFalse(vaultFile("box/box").exists() || vaultFile("box/sub/box").exists());

        vaultFile("box2").mkdir();
        // A valid target receives the whole tree, and the source folder is removed.
        files.moveToInternalStorage(vault, box, vaultFile("box2"));
        assertTrue(vaultFile("box2/box/sub/x.txt").isFile());
        assertFalse(box.exists());
    }

    @Test
    public void aRecycledRowDropsTheThumbnailStillLoading() throws Exception {
        file("photo.jpg");
        file("box/x.txt");
        RecyclerView list = open().findViewById(R.id.my_recycler_view);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(App.row(list, R.id.nameT, "photo.jpg"));
        int folder = list.getChildAdapterPosition(App.row(list, R.id.nameT, "box"));
        // Binding the photo row hides its icon while the thumbnail loads.
        list.getAdapter().onBindViewHolder(holder, holder.getAdapterPosition());
        ImageView icon = holder.itemView.findViewById(R.id.iconI);
        assertEquals(View.INVISIBLE, icon.getVisibility());

        // Rebinding the same holder to a folder shows the icon again and cancels the pending load,
        // so a late thumbnail cannot land on the reused row.
        list.getAdapter().onBindViewHolder(holder, folder);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNull(ImageLoader.getInstance().getLoadingUriForView(icon));
    }

    @Test
    public void dotsOnlyFolderNamesAreRefused() throws Exception {
        file("box/x.txt");
        Activity vault = open();
        App.tapLater(moreDots(vault, "box"));
        App.tapLater(vault.findViewById(R.id.renameT));
        Dialog rename = App.dialog();
        // Both "." and ".." are refused as names already taken, and the rename dialog stays open.
        for (String dots : new String[]{".", ".."}) {
            ((EditText) rename.findViewById(R.id.folderNameE)).setText(dots);
            App.tapLater(rename.findViewById(R.id.okI));
            assertEquals(vault.getString(R.string.folder_exists), App.toast());
        }
        assertTrue(rename.isShowing());
        App.tapLater(rename.findViewById(R.id.cancelI));

        // A new folder named "." is refused with a different message. Afterwards the root still
        // holds only box and its file.
        newFolderName(vault).setText(".");
        App.tapLater(App.dialog().findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.folderNameErrorMessage), App.toast());
        assertTrue(vaultFile("box/x.txt").isFile());
        assertArrayEquals(new String[]{"box"}, new File(files.getRootPath()).list());
    }

    @Test
    public void aReservedCharacterDropsTheWholeInsertedChunk() {
        EditText name = newFolderName(open());
        // Inserting text that contains a reserved character drops the whole inserted chunk, so
        // "a/b" leaves the field empty.
        name.setText("a/b");
        assertEquals("", name.getText().toString());
        name.setText("ab");
        for (char reserved : "|\\?*<\":>/'".toCharArray()) {
            // "x" is appended on its own and kept, while the following chunk such as "|y" is
            // dropped as a whole, leaving "abx".
            name.getText().append("x").append(reserved + "y");
            assertEquals("abx", name.getText().toString());
            name.setText("ab");
        }
        // Spaces and dots are allowed.
        name.getText().append("c d.e");
        assertEquals("abc d.e", name.getText().toString());
    }

    private static EditText newFolderName(Activity vault) {
        // The + dialog's create-folder row opens a second dialog; App.dialog then returns that
        // one's name field.
        App.tapLater(vault.findViewById(R.id.addI));
        App.tapLater(App.dialog().findViewById(R.id.createFolderR));
        return App.dialog().findViewById(R.id.folderNameE);
    }


    private Activity open() {
        // The code set in setUp opens the vault; the returned activity is the one the calculator
        // starts.
        App.calculate(calculator, "1234=");
        return App.next(calculator);
    }

}
