/*
 * Robolectric tests for moving device media into a vault folder. Before each test,
 * openAlbumInVault creates an "Album" folder under FileHelper's root, opens the vault and enters
 * that folder, so every import must land in album. onDevice registers photos and videos in the
 * media store and writes their files. galleryNames and hide open the gallery through the vault's +
 * dialog, capture the start-for-result request and, where a result is expected, return it to the
 * vault with App.returnResult. openCamera does the same for the camera entry after registering a
 * fake camera activity.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.TextView;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.zallalin.aplication.template.customComponents.LockDialog;
import com.zallalin.aplication.template.helpers.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private SecretFolderActivity vault;
    private File album;

    @Before
    public void openAlbumInVault() throws Exception {
        App.freshInstall();
        // The folder must exist before the vault opens so that its row is listed; mkdir returns
        // false, and the test fails, if it is already there.
        album = new File(FileHelper.getInstance(RuntimeEnvironment.getApplication()).getRootPath(), "Album");
        assertTrue(album.mkdir());
        vault = App.openVault();
        App.click(App.row(vault.findViewById(R.id.my_recycler_view), R.id.nameT, "Album").findViewById(R.id.fileContainerR));
    }

    /**
     * A photo or video on the device: the media store names its file, the camera writes it.
     */
    private static File onDevice(Uri collection, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        // The media store chooses the file path from the display name and DCIM; the DATA column
        // gives it back.
        Uri item = RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
        File file;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(item, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A single inserted item is expected, so only the first row is read.
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The directories and the bytes are created here, because the insert only records the item
        // and does not make the file. Writing the name as content makes the file non-empty.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    /**
     * The names the gallery lists, opened from the vault's + menu and left with back.
     */
    private List<String> galleryNames(int menuRow) {
        // tapLater and dialog are used because the + button opens a menu dialog whose row picks
        // the gallery type.
        App.tapLater(vault.findViewById(R.id.addI));
        App.click(App.dialog(), menuRow);
        // The gallery is started from the captured intent itself, so it receives exactly what the
        // vault asked for.
        Activity gallery = App.start(App.nextForResult(vault).intent);
        RecyclerView list = gallery.findViewById(R.id.my_recycler_view);
        // All rows are laid out first; otherwise getChildCount would cover only the visible ones.
        App.showAll(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameT)).getText().toString());
        }
        // Back finishes the gallery without locking anything.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        return names;
    }

    /**
     * Opens the gallery from the vault's + menu, taps the files' rows and confirms the lock.
     */
    private void hide(int menuRow, File... files) {
        App.tapLater(vault.findViewById(R.id.addI));
        App.click(App.dialog(), menuRow);
        ShadowActivity.IntentForResult request = App.nextForResult(vault);
        Activity gallery = App.start(request.intent);
        RecyclerView list = gallery.findViewById(R.id.my_recycler_view);
        // Pressing lock with nothing selected only shows a hint toast.
        App.click(gallery, R.id.lockI);
        assertEquals(gallery.getString(R.string.select_file_to_lock), App.toast());
        for (File file : files) {
            App.click(App.row(list, R.id.nameT, file.getName()).findViewById(R.id.fileContainerR));
        }
        App.click(gallery, R.id.lockI);
        assertTrue(App.dialog() instanceof LockDialog);
        // Confirming the LockDialog finishes the gallery, and its result is then handed back to
        // the vault, which reports file_locked.
        App.click(App.dialog(), R.id.okI);
        assertTrue(gallery.isFinishing());
        App.returnResult(vault, request, gallery);
        assertEquals(vault.getString(R.string.file_locked), App.toast());
    }

    @Test
    public void selectedPhotosAndVideosMoveFromTheGalleryIntoTheOpenFolder() throws Exception {
        // Permission to read external storage is granted so that the gallery can list the media
        // store items.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri photos = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File beach = onDevice(photos, "beach.jpg");
        File cat = onDevice(photos, "cat.jpg");
        File dog = onDevice(photos, "dog.jpg");
        File clip = onDevice(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4");

        // containsAll is used because the gallery may also list other media.
        assertTrue(galleryNames(R.id.photosR).containsAll(Arrays.asList(beach.getName(), cat.getName(), dog.getName())));
        hide(R.id.photosR, beach, dog);
        List<String> left = galleryNames(R.id.photosR);
        assertTrue(left.contains(cat.getName()));
        // Hidden photos are gone from the gallery while the one not selected remains.
        assertFalse(left.contains(beach.getName()) || left.contains(dog.getName()));

        hide(R.id.videosR, clip);
        // The video is moved, not copied: its source file no longer exists.
        assertFalse(clip.exists());
        String[] hidden = album.list();
        // Both arrays are sorted so that the order album.list returns does not matter.
        Arrays.sort(hidden);
        String[] expected = {beach.getName(), clip.getName(), dog.getName()};
        Arrays.sort(expected);
        assertArrayEquals(expected, hidden);
    }

    private ShadowActivity.IntentForResult openCamera() {
        // The filter needs CATEGORY_DEFAULT for the capture intent to resolve to the fake camera
        // activity.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(vault.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(vault.getPackageManager()).addIntentFilterForActivity(camera, filter);
        App.tapLater(vault.findViewById(R.id.addI));
        App.click(App.dialog(), R.id.cameraR);
        // Returns the vault's start-for-result request for whatever the camera row launched.
        return App.nextForResult(vault);
    }

    @Test
    public void cameraPhotoLandsInTheOpenFolder() throws Exception {
        ShadowActivity.IntentForResult request = openCamera();
        // The started activity makes its own capture request, whose EXTRA_OUTPUT URI is where the
        // photo must be written.
        Activity camera = App.start(request.intent);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Delivering RESULT_OK to that activity and then returning its result lets the vault
        // import the file.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        App.returnResult(vault, request, camera);

        assertEquals(vault.getString(R.string.file_is_added), App.toast());
        String[] photos = album.list();
        assertEquals(1, photos.length);
        // The stored name follows IMG_ plus 8 digits, an underscore, 6 digits and .jpg, and the
        // file holds the 3 written bytes.
        assertTrue(photos[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(3, new File(album, photos[0]).length());
        App.row(vault.findViewById(R.id.my_recycler_view), R.id.nameT, photos[0]);

        request = openCamera();
        camera = App.start(request.intent);
        // A cancelled capture finishes the activity and adds nothing to the album.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertEquals(1, album.list().length);
    }
}
