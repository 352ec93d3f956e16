/*
 * Robolectric tests of the hidden vault screen that check each user action against the list rows,
 * dialogs, toasts and files on disk. Before each test, setUp makes a fresh install whose code is
 * 1234. The test writes files into the vault root with file(), then calls open() to type the code
 * into the calculator and get the vault activity. Actions go through rows found by displayed name,
 * via rows(), names() and row(). The results are checked in the list and through vaultFile(),
 * which resolves paths under the FileHelper root.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallalin.aplication.template.customComponents.CreateSecretFolderDialog;
import com.zallalin.aplication.template.customComponents.DeleteDialog;
import com.zallalin.aplication.template.customComponents.RenameDialog;
import com.zallalin.aplication.template.customComponents.SecretInfoDialog;
import com.zallalin.aplication.template.customComponents.UnlockDialog;
import com.zallalin.aplication.template.helpers.FileHelper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * Set in setUp before every test, so each test starts with a new calculator; open() types the
     * code into it.
     */
    private MainActivity calculator;

    @Before
    public void setUp() throws Exception {
        App.freshInstall();
        // The first argument is the code that open() later enters as "1234=". The question and
        // answer are not used again here.
        calculator = App.firstStart("1234", "First pet?", "Rex");
    }

    @Test
    public void browse() throws Exception {
        file("Zed.txt");
        file("note.txt");
        file("Beta/b.txt");
        file("alpha/inner.txt");
        Activity vault = open();
        Dialog intro = App.dialog();
        assertTrue(intro instanceof SecretInfoDialog && intro.isShowing());
        // Folders come before files, and each group is ordered ignoring case: "alpha" comes before
        // "Beta", and "note.txt" before "Zed.txt".
        assertEquals(Arrays.asList("alpha", "Beta", "note.txt", "Zed.txt"), names(vault));

        App.tapLater(vault.findViewById(R.id.infoI));
        assertTrue(App.dialog() instanceof SecretInfoDialog && App.dialog().isShowing());
        // The info button shows a new SecretInfoDialog instance, not the intro one again.
        assertNotSame(intro, App.dialog());

        // A long click enters selection mode, which shows the selection header. Back then leaves
        // that mode and restores the normal header instead of closing the screen.
        row(vault, "note.txt").performLongClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.headerSelectedR).getVisibility());
        vault.onBackPressed();
        assertEquals(View.INVISIBLE, vault.findViewById(R.id.headerSelectedR).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.headerR).getVisibility());

        // Inside a folder, Back returns to the parent listing. Only a Back at the root finishes
        // the activity.
        App.tapLater(row(vault, "alpha"));
        assertEquals(Arrays.asList("inner.txt"), names(vault));
        vault.onBackPressed();
        assertEquals(Arrays.asList("alpha", "Beta", "note.txt", "Zed.txt"), names(vault));
        assertFalse(vault.isFinishing());
        vault.onBackPressed();
        assertTrue(vault.isFinishing());

        // No new dialog appears on the second opening, so the intro info dialog is shown only on
        // the first opening of the vault.
        Dialog last = App.dialog();
        open();
        assertSame(last, App.dialog());
    }

    @Test
    public void createFolder() throws Exception {
        file("Docs/a.txt");
        Activity vault = open();
        App.tapLater(vault.findViewById(R.id.addI));
        Dialog add = App.dialog();
        assertTrue(add instanceof CreateSecretFolderDialog);
        App.tapLater(add.findViewById(R.id.createFolderR));
        Dialog name = App.dialog();
        EditText nameE = name.findViewById(R.id.folderNameE);

        // Each rejected name only shows a toast and keeps the dialog open for retry: empty gives
        // folder_empty, ".." gives folderNameErrorMessage, and the existing "Docs" gives
        // folder_exists.
        App.tapLater(name.findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.folder_empty), App.toast());
        nameE.setText("..");
        App.tapLater(name.findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.folderNameErrorMessage), App.toast());
        nameE.setText("Docs");
        App.tapLater(name.findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.folder_exists), App.toast());
        nameE.setText("Photos");
        App.tapLater(name.findViewById(R.id.okI));

        // A valid name closes both the name dialog and the create menu, and makes the folder on
        // disk.
        assertFalse(name.isShowing() || add.isShowing());
        assertTrue(vaultFile("Photos").isDirectory());
        assertEquals(Arrays.asList("Docs", "Photos"), names(vault));
    }

    @Test
    public void textFile() throws Exception {
        file("old.txt");
        Activity vault = open();
        App.tapLater(vault.findViewById(R.id.addI));
        App.tapLater(App.dialog().findViewById(R.id.createTextR));
        ShadowActivity.IntentForResult create = App.nextForResult(vault);
        // 102 is the request code of the new-text editor, while moveInto checks 104 for the folder
        // picker.
        assertEquals(102, create.requestCode);
        Activity editor = App.start(create.intent);

        App.type(editor, R.id.nameE, "");
        App.tapLater(editor.findViewById(R.id.okI));
        assertEquals(editor.getString(R.string.file_empty), App.toast());
        // The editor adds ".txt", so "old" collides with old.txt and gives file_exists.
        App.type(editor, R.id.nameE, "old");
        App.tapLater(editor.findViewById(R.id.okI));
        assertEquals(editor.getString(R.string.file_exists), App.toast());
        App.type(editor, R.id.nameE, "note");
        App.type(editor, R.id.textE, "hello");
        App.tapLater(editor.findViewById(R.id.okI));
        assertTrue(editor.isFinishing());
        App.returnResult(vault, create, editor);
        assertEquals(Arrays.asList("note.txt", "old.txt"), names(vault));

        App.tapLater(row(vault, "note.txt"));
        ShadowActivity.IntentForResult edit = App.nextForResult(vault);
        // Tapping a text row opens the editor for a result, passing the file's absolute path in
        // the "filePath" extra.
        assertEquals(vaultFile("note.txt").getAbsolutePath(), edit.intent.getStringExtra("filePath"));
        editor = App.start(edit.intent);
        assertEquals("hello", App.text(editor, R.id.textE));
        // The editor shows the name without its ".txt" extension.
        assertEquals("note", App.text(editor, R.id.nameE));
        App.type(editor, R.id.textE, "hello again");
        // Changing the name while editing renames the file, so memo.txt replaces note.txt and
        // keeps the new text.
        App.type(editor, R.id.nameE, "memo");
        App.tapLater(editor.findViewById(R.id.okI));
        App.returnResult(vault, edit, editor);

        assertEquals(Arrays.asList("memo.txt", "old.txt"), names(vault));
        assertEquals("hello again", read(vaultFile("memo.txt")));
    }

    @Test
    @Config(shadows = GrantRecorder.class)
    public void viewHiddenPhotoAndVideo() throws Exception {
        file("photo.jpg");
        file("clip.mp4");
        ComponentName gallery = new ComponentName("com.viewer", "com.viewer.View");
        ComponentName browser = new ComponentName("com.other", "com.other.Browse");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(gallery);
        // The gallery filter accepts image and video types. The browser filter has no data type,
        // so it cannot match a typed VIEW intent.
        pm.addIntentFilterForActivity(gallery, filter(Intent.ACTION_VIEW, "image/*", "video/*"));
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter(Intent.ACTION_VIEW));
        // granted is static and outlives a single test, so it is emptied before the vault opens.
        GrantRecorder.granted.clear();
        Activity vault = open();

        App.tapLater(row(vault, "photo.jpg"));
        assertViewerOffered(vault, "photo.jpg", "image/*");
        App.tapLater(row(vault, "clip.mp4"));
        assertViewerOffered(vault, "clip.mp4", "video/*");
        // One grant per opened file, each to the gallery only: two taps give two "com.viewer"
        // entries, and none go to the browser.
        assertEquals(Arrays.asList("com.viewer", "com.viewer"), GrantRecorder.granted);
    }

    /**
     * Records the apps that are granted access to a Uri of the app.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class GrantRecorder extends ShadowContextImpl {
        /**
         * Static, because Robolectric creates the shadow instances and the test can only reach the
         * list through the class.
         */
        static final List<String> granted = new ArrayList<>();

        @Implementation
        protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // Only the package name is kept; the Uri and mode flags are dropped.
            granted.add(toPackage);
        }
    }

    @Test
    public void rename() throws Exception {
        file("doc.txt");
        file("taken.txt");
        file("Old/a.txt");
        file("plain");
        Activity vault = open();

        RenameDialog dialog = renameDialog(vault, "doc.txt");
        EditText nameE = dialog.findViewById(R.id.folderNameE);
        // The rename field is filled with the name without its extension, so "doc.txt" shows
        // "doc".
        assertEquals("doc", nameE.getText().toString());
        nameE.setText("");
        App.tapLater(dialog.findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.file_empty), App.toast());
        nameE.setText("taken");
        App.tapLater(dialog.findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.file_exists), App.toast());
        // The extension is put back on save: "letter" becomes letter.txt, and a name without an
        // extension, like "plain" to "bare", gets none.
        nameE.setText("letter");
        App.tapLater(dialog.findViewById(R.id.okI));
        assertFalse(dialog.isShowing());

        dialog = renameDialog(vault, "plain");
        nameE = dialog.findViewById(R.id.folderNameE);
        assertEquals("plain", nameE.getText().toString());
        nameE.setText("bare");
        App.tapLater(dialog.findViewById(R.id.okI));

        dialog = renameDialog(vault, "Old");
        nameE = dialog.findViewById(R.id.folderNameE);
        nameE.setText("");
        App.tapLater(dialog.findViewById(R.id.okI));
        assertEquals(vault.getString(R.string.folder_empty), App.toast());
        nameE.setText("New");
        App.tapLater(dialog.findViewById(R.id.okI));

        // The renamed folder "New" sorts first as a folder, and 237 shows that its contents moved
        // with it.
        assertEquals(Arrays.asList("New", "bare", "letter.txt", "taken.txt"), names(vault));
        assertTrue(vaultFile("New/a.txt").isFile());
    }

    @Test
    public void delete() throws Exception {
        file("a.txt");
        file("b.txt");
        file("box/inner/deep.txt");
        Activity vault = open();

        App.tapLater(moreDots(vault, "a.txt"));
        App.tapLater(vault.findViewById(R.id.deleteT));
        Dialog confirm = App.dialog();
        assertTrue(confirm instanceof DeleteDialog);
        App.tapLater(confirm.findViewById(R.id.okI));
        assertFalse(vaultFile("a.txt").exists());
        // box is listed before b.txt even though "b.txt" sorts first by letters, because folders
        // come first.
        assertEquals(Arrays.asList("box", "b.txt"), names(vault));

        // checkI enters selection mode. Deleting with nothing selected only shows the
        // select_file_to_delete toast.
        App.tapLater(vault.findViewById(R.id.checkI));
        App.tapLater(vault.findViewById(R.id.deleteI));
        assertEquals(vault.getString(R.string.select_file_to_delete), App.toast());
        // In selection mode, tapping rows selects them instead of opening them. box holds nested
        // folders, so deleting it must remove inner/deep.txt too.
        App.tapLater(row(vault, "b.txt"));
        App.tapLater(row(vault, "box"));
        App.tapLater(vault.findViewById(R.id.deleteI));
        confirm = App.dialog();
        assertTrue(confirm instanceof DeleteDialog);
        App.tapLater(confirm.findViewById(R.id.okI));

        assertFalse(vaultFile("b.txt").exists() || vaultFile("box").exists());
        assertEquals(new ArrayList<String>(), names(vault));
        // Once the listing is empty, the noFileT message is shown.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.noFileT).getVisibility());
    }

    @Test
    public void move() throws Exception {
        file("a.txt");
        file("b.txt");
        file("stuff/s.txt");
        file("dest/d.txt");
        Activity vault = open();

        App.tapLater(moreDots(vault, "b.txt"));
        App.tapLater(vault.findViewById(R.id.moveT));
        moveInto(vault, "dest");
        assertTrue(vaultFile("dest/b.txt").isFile());
        assertEquals(Arrays.asList("dest", "stuff", "a.txt"), names(vault));

        // A long click selects a.txt, and the tap on stuff adds it to the selection, so both move
        // at once.
        row(vault, "a.txt").performLongClick();
        App.tapLater(row(vault, "stuff"));
        App.tapLater(vault.findViewById(R.id.moveI));
        moveInto(vault, "dest");

        assertEquals(Arrays.asList("dest"), names(vault));
        assertTrue(vaultFile("dest/a.txt").isFile());
        assertTrue(vaultFile("dest/stuff/s.txt").isFile());
        // After leaving the root listing with Back, the listing of dest shows the moved folder
        // stuff first, then the files a, b and d in order.
        vault.onBackPressed();
        App.tapLater(row(vault, "dest"));
        assertEquals(Arrays.asList("stuff", "a.txt", "b.txt", "d.txt"), names(vault));
    }

    @Test
    public void unhide() throws Exception {
        file("secret.txt");
        file("keep.txt");
        Activity vault = open();

        App.tapLater(moreDots(vault, "secret.txt"));
        App.tapLater(vault.findViewById(R.id.unhideT));
        Dialog confirm = App.dialog();
        assertTrue(confirm instanceof UnlockDialog);
        // Confirming the unhide asks for storage write permission before any file is touched.
        App.tapLater(confirm.findViewById(R.id.okI));
        String[] asked = shadowOf(vault).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));

        // 112 is the request code the vault uses for this permission. A refusal shows the
        // permission_denied alert and leaves the file in the vault.
        vault.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_DENIED});
        App.idle();
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(denied.isShowing());
        assertEquals(vault.getString(R.string.permission_denied), shadowOf(denied).getTitle().toString());
        assertTrue(vaultFile("secret.txt").exists());

        // Granted on the application as well as in the result array, so a permission check made by
        // the app also reports it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        vault.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        App.idle();

        // Unhidden files go to a folder named after app_name on external storage. The content
        // "secret.txt" written by file() shows it is the same file, moved intact.
        File unhidden = new File(new File(Environment.getExternalStorageDirectory(), vault.getString(R.string.app_name)), "secret.txt");
        assertEquals("secret.txt", read(unhidden));
        assertFalse(vaultFile("secret.txt").exists());
        assertEquals(Arrays.asList("keep.txt"), names(vault));
    }

    @Test
    public void share() throws Exception {
        file("note.txt");
        file("pic.png");
        file("dir/x.txt");
        // Both apps accept text/plain sends, yet the test below expects the send aimed at the
        // Gmail compose component.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.Compose");
        ComponentName other = new ComponentName("com.other.share", "com.other.share.Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (ComponentName app : new ComponentName[]{gmail, other}) {
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, filter(Intent.ACTION_SEND, "text/plain"));
        }
        Activity vault = open();
        View popup = vault.findViewById(R.id.moreC);

        App.tapLater(moreDots(vault, "dir"));
        // For a folder, the menu hides the Share entry. Back then closes the menu.
        assertEquals(View.GONE, vault.findViewById(R.id.shareT).getVisibility());
        vault.onBackPressed();

        App.tapLater(moreDots(vault, "note.txt"));
        App.tapLater(vault.findViewById(R.id.shareT));
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        // The chooser is given an empty array of extra initial intents.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Intent shared = sent(chooser, "note.txt");
        assertEquals(gmail, shared.getComponent());
        assertEquals("text/plain", shared.getType());
        // The row menu stays visible while the chooser is out, and only coming back to the vault
        // hides it.
        assertEquals(View.VISIBLE, popup.getVisibility());
        App.comeBack(vault);
        assertEquals(View.GONE, popup.getVisibility());

        App.tapLater(moreDots(vault, "pic.png"));
        App.tapLater(vault.findViewById(R.id.shareT));
        shared = sent(shadowOf(vault).getNextStartedActivity(), "pic.png");
        assertEquals("image/*", shared.getType());
        App.comeBack(vault);
        assertEquals(View.GONE, popup.getVisibility());
    }

    /**
     * Needs the calculator made in setUp; entering the code followed by "=" opens the vault, which
     * App.next returns.
     */
    private Activity open() {
        App.calculate(calculator, "1234=");
        return App.next(calculator);
    }


    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Called before reading children, because a RecyclerView holds only the rows that are laid
        // out.
        App.showAll(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a fileContainerR view are skipped, so only rows with that container
            // are returned.
            if (list.getChildAt(i).findViewById(R.id.fileContainerR) != null) {
                rows.add(list.getChildAt(i).findViewById(R.id.fileContainerR));
            }
        }
        return rows;
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.nameT)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, String name) {
        for (View row : rows(activity)) {
            if (((TextView) row.findViewById(R.id.nameT)).getText().toString().equals(name)) {
                return row;
            }
        }
        // The message lists the names shown, so a failed lookup shows what was on screen.
        throw new AssertionError(name + " is not listed: " + names(activity));
    }

    /**
     * The row's menu button; tapping it reveals the renameT, deleteT, moveT, unhideT and shareT
     * entries used above.
     */
    static View moreDots(Activity activity, String name) {
        return row(activity, name).findViewById(R.id.moreDotsI);
    }

    private static RenameDialog renameDialog(Activity vault, String name) {
        App.tapLater(moreDots(vault, name));
        App.tapLater(vault.findViewById(R.id.renameT));
        return (RenameDialog) App.dialog();
    }

    /**
     * The mover is opened for a result with request code 104. Tapping the folder row and then
     * checkMoveI must finish it, and its result sent back to the vault must give the file_moved
     * toast.
     */
    private static void moveInto(Activity vault, String folder) {
        ShadowActivity.IntentForResult request = App.nextForResult(vault);
        assertEquals(104, request.requestCode);
        Activity mover = App.start(request.intent);
        App.tapLater(row(mover, folder));
        App.tapLater(mover.findViewById(R.id.checkMoveI));
        assertTrue(mover.isFinishing());
        App.returnResult(vault, request, mover);
        assertEquals(vault.getString(R.string.file_moved), App.toast());
    }

    /**
     * Expects a chooser wrapping a VIEW intent that has the given MIME type and a provider Uri for
     * the file.
     */
    private static void assertViewerOffered(Activity vault, String name, String type) {
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertProviderUri(view.getData(), name);
    }

    /**
     * Expects a chooser wrapping a SEND intent whose stream extra is a provider Uri for the file,
     * and returns the SEND intent for further checks.
     */
    private static Intent sent(Intent chooser, String name) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM), name);
        return send;
    }

    /**
     * Files leave the app only as content Uris of its own provider, and the last path segment is
     * the file name, such as "note.txt".
     */
    private static void assertProviderUri(Uri uri, String name) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.zallalin.aplication.template.provider", uri.getAuthority());
        assertEquals(name, uri.getLastPathSegment());
    }

    private static IntentFilter filter(String action, String... types) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents sent through startActivity carry the default category, so a filter
        // without it would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : types) {
            // addDataType can throw MalformedMimeTypeException, hence the throws clause.
            filter.addDataType(type);
        }
        return filter;
    }

    static File vaultFile(String path) {
        // Relative paths may hold folders: "dest/b.txt" resolves to the b.txt inside dest under
        // the vault root.
        return new File(FileHelper.getInstance(RuntimeEnvironment.getApplication()).getRootPath(), path);
    }

    /**
     * Makes a file (and its folders) in the vault; its content is its name.
     */
    static File file(String path) throws IOException {
        File file = vaultFile(path);
        // Creates any missing parents, such as box/inner for "box/inner/deep.txt". It may return
        // false when they already exist, which is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static String read(File file) throws IOException {
        // Decodes with the same UTF-8 that file() writes, so a moved file reads back as its own
        // name.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
