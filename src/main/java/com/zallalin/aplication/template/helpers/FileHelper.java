/*
 * Keeps a hidden folder ".SFD" inside the app's private files directory and performs the file work
 * for it: listing children as SecretFile records typed by extension, creating folders and text
 * files, renaming, deleting, and reading or writing text. Items are moved out to a folder named
 * after the app on external storage, or into another folder, by copying and then deleting the
 * source, with MediaStore rows removed and new copies scanned. A single shared instance holds the
 * root folder, and findParentPath uses that root to stop upward navigation.
 */
package com.zallalin.aplication.template.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.models.SecretFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileHelper {

    /**
     * Built on the first getInstance call; the context given then fixes rootFolder for every later
     * caller.
     */
    private static FileHelper sInstance;

    private File rootFolder;

    private FileHelper(Context mContext) {
        // mkdir creates only this last level, inside the app files directory.
        rootFolder = new File(mContext.getFilesDir(), ".SFD");
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context passed to later calls
     * is ignored.
     */
    public static synchronized FileHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileHelper(context);
        }
        return sInstance;
    }

    /**
     * Removes every occurrence of the files-dir path, e.g. files dir "/x/files" and path
     * "/x/files/.SFD/a.txt" give "/.SFD/a.txt".
     */
    public String localFilePath(Context mContext, String mPath) {
        return mPath.replace(mContext.getFilesDir().getAbsolutePath(), "");
    }

    public String getRootPath() {
        return rootFolder != null ? rootFolder.getAbsolutePath() : null;
    }

    /**
     * Lists direct children only; a missing or unlistable folder gives an empty list, and the
     * result is ordered by SecretFile's own comparison.
     */
    public List<SecretFile> getListFiles(String parentDirPath) {
        ArrayList<SecretFile> inFiles = new ArrayList<SecretFile>();
        File parentDir = new File(parentDirPath);
        if (parentDir.exists()) {
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    SecretFile mSecretFile = new SecretFile();
                    mSecretFile.setName(file.getName());
                    mSecretFile.setPath(file.getAbsolutePath());
                    mSecretFile.setSelected(false);
                    // Types: 0 folder, 1 text, 2 image, 3 video
                    if (file.isDirectory()) {
                        mSecretFile.setType((short) 0);
                    } else {
                        // Names are lower-cased first, so "A.JPG" counts as an image.
                        if (file.getName().toLowerCase().endsWith(".txt")) {
                            mSecretFile.setType((short) 1);
                        } else if (file.getName().toLowerCase().endsWith(".jpg") ||
                                file.getName().toLowerCase().endsWith(".png") ||
                                file.getName().toLowerCase().endsWith(".jpeg")) {
                            mSecretFile.setType((short) 2);
                        } else if (file.getName().toLowerCase().endsWith(".3gp") ||
                                file.getName().toLowerCase().endsWith(".mp4")) {
                            mSecretFile.setType((short) 3);
                        }
                    }
                    inFiles.add(mSecretFile);
                }
            }
        }
        Collections.sort(inFiles);
        return inFiles;
    }

    public boolean createFolder(String parent, String name) {
        boolean result = false;
        File mFile = new File(parent, name);
        // An existing folder gives false; a plain file with the same name also gives false, since
        // mkdir fails on it; the parent must already exist.
        if (!mFile.exists() || !mFile.isDirectory()) {
            result = mFile.mkdir();
        }
        return result;
    }

    /**
     * True when the item was renamed or the name is unchanged; false when the source is missing,
     * the target name is taken, or renameTo fails.
     */
    public boolean renameFile(String currentPath, String newName) {
        boolean result = false;
        File mFile = new File(currentPath);
        if (mFile.exists()) {
            File mNewFile;
            if (mFile.isFile()) {
                // Files keep their extension, so renaming "a.txt" to "b" gives "b.txt"; a file
                // without one gets none. Folders take the new name as-is.
                mNewFile = new File(mFile.getParent(), newName + mFile.getName().substring(extensionStart(mFile.getName())));
            } else {
                mNewFile = new File(mFile.getParent(), newName);
            }
            // Same path, e.g. renaming "a.txt" to "a", counts as success without touching the
            // disk.
            if (mFile.getAbsolutePath().equals(mNewFile.getAbsolutePath())) {
                result = true;
            } else if (!mNewFile.exists()) {
                if (mFile.renameTo(mNewFile)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the name without its extension for files, e.g. "note.txt" gives "note"; a name
     * without a dot comes back whole. Returns "" when the path doesn't exist.
     */
    public String fileName(String path) {
        String fileName = "";
        File mFile = new File(path);
        if (mFile.exists()) {
            if (mFile.isFile()) {
                fileName = mFile.getName().substring(0, extensionStart(mFile.getName()));
            } else {
                fileName = mFile.getName();
            }
        }
        return fileName;
    }

    /**
     * Index of the last dot, where the extension begins; the name's length when it has none.
     */
    private static int extensionStart(String name) {
        // "photo.tar.gz" gives 9, so only ".gz" is kept as the extension; ".hidden" gives 0, so
        // fileName returns "" for it.
        return name.contains(".") ? name.lastIndexOf(".") : name.length();
    }

    /**
     * A missing path and a plain file both give false.
     */
    public boolean isFolder(String mPath) {
        boolean result = false;
        File mFile = new File(mPath);
        if (mFile.exists()) {
            result = mFile.isDirectory();
        }
        return result;
    }

    /**
     * Null at the root, compared ignoring case, so callers stop climbing there; any other path
     * gets its plain parent.
     */
    public String findParentPath(String filepath) {
        File mFile = new File(filepath);
        if (mFile.getAbsolutePath().equalsIgnoreCase(rootFolder.getAbsolutePath())) {
            return null;
        } else {
            return mFile.getParent();
        }
    }

    /**
     * Depth-first: children are deleted before their folder because File.delete fails on a
     * non-empty folder. The result reflects only the top-level delete.
     */
    public boolean deleteFile(Context context, String mPath) {
        boolean result = false;
        File mFile = new File(mPath);
        if (mFile.exists()) {
            if (mFile.isDirectory()) {
                File[] files = mFile.listFiles();
                for (File child : files) {
                    deleteFile(context, child.getAbsolutePath());
                    try {
                        // Drops the MediaStore image row whose stored path matches the child;
                        // resolver errors are logged and the loop goes on.
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{child.getPath()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            result = mFile.delete();
        }
        return result;
    }

    /**
     * ".txt" is appended to name; an existing file gives false and is left unwritten.
     */
    public boolean createAndSaveTextFile(String folderPath, String text, String name) {
        boolean result = false;
        File mFile = new File(folderPath, name + ".txt");
        if (mFile.exists() && mFile.isFile()) {
            return false;
        } else {
            result = writeToFile(mFile, text);
        }
        return result;
    }

    public String createNameForNewTextFile() {
        // Resolution is one second, so two names made in the same second match and the second
        // createAndSaveTextFile refuses to write.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "TXT_" + timeStamp;
    }

    /**
     * The text is written before the rename because renaming changes the path; the rename result
     * does not affect the returned status.
     */
    public boolean editTextFile(String filePath, String text, String name) {
        boolean status = writeToFile(new File(filePath), text);
        renameFile(filePath, name);
        return status;
    }

    /**
     * FileOutputStream replaces existing contents; the text is encoded with the platform default
     * charset.
     */
    private boolean writeToFile(File file, String text) {
        boolean status = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return status;
        }
        try {
            fos.write(text.getBytes());
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close turns the result false, since written bytes may not have reached
                // the file.
                status = false;
            }
        }
        return status;
    }

    /**
     * The buffer is sized from the file length and decoded with the platform default charset,
     * matching writeToFile. A missing file reads as "".
     */
    public String getContentOfTextFile(String filePath) {
        File file = new File(filePath);
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        try {
            fis.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new String(bytes);
    }

    public boolean unlock(Context mContext, String fileOldPath) {
        // Destination is a folder named by the app-name string at the external storage root,
        // created with any missing parents.
        File newPath = new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.app_name));
        if (!newPath.exists()) {
            newPath.mkdirs();
        }
        File oldPath = new File(fileOldPath);
        // A folder keeps its own name under the destination, e.g. "Photos" lands in the app folder
        // as "Photos"; a file goes straight into the app folder.
        if (oldPath.isDirectory()) {
            newPath = new File(newPath, oldPath.getName());
        }
        return moveFile(mContext, oldPath, newPath);
    }

    /**
     * Same folder-name adjustment as unlock, with a destination chosen by the caller.
     */
    public boolean moveToInternalStorage(Context mContext, File oldPath, File newPath) {
        if (oldPath.isDirectory()) {
            newPath = new File(newPath, oldPath.getName());
        }
        return moveFile(mContext, oldPath, newPath);
    }

    /**
     * Copies, then deletes the source. For a file, newPath is the target folder; for a folder, it
     * is the target folder itself. When any copy fails, result is false and the source stays.
     */
    private boolean moveFile(Context mContext, File oldPath, File newPath) {
        boolean result = true;
        // Moves that change nothing return true early: a file already in the target folder, or a
        // folder onto itself.
        if (oldPath.isFile() && oldPath.getParent() != null && oldPath.getParent().equalsIgnoreCase(newPath.getAbsolutePath())) {
            return result;
        }
        if (oldPath.isDirectory() && oldPath.getAbsolutePath().equalsIgnoreCase(newPath.getAbsolutePath())) {
            return result;
        }
        // A folder into its own subtree is skipped, since copying would place new copies inside
        // the tree being read.
        if (oldPath.isDirectory() && newPath.getAbsolutePath().startsWith(oldPath.getAbsolutePath() + File.separator)) {
            return result;
        }
        try {
            if (!newPath.exists()) {
                newPath.mkdir();
            }

            if (oldPath.isDirectory()) {
                for (File f : oldPath.listFiles()) {
                    if (f.isDirectory()) {
                        File newDir = new File(newPath, f.getName());
                        // moveFile runs before && is checked, so every subfolder is still
                        // attempted after an earlier failure; each subfolder deletes its own
                        // source on success.
                        result = moveFile(mContext, f, newDir) && result;
                    } else {
                        // A failing file copy throws IOException, which stops the loop and sets
                        // result to false.
                        copyFile(mContext, f, newPath);
                    }
                }
            } else {
                copyFile(mContext, oldPath, newPath);
            }

        } catch (IOException e) {
            result = false;
        }
        // On any failure the source is kept; copies already made stay at the destination.
        if (!result) {
            return result;
        }
        // The whole source tree is deleted, then its own MediaStore row is removed; resolver
        // errors are only logged.
        deleteFile(mContext, oldPath.getAbsolutePath());
        try {
            mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{oldPath.getPath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void copyFile(Context mContext, File oldPath, File newPath) throws IOException {
        // On a name clash a counter goes before the extension: "a.jpg" becomes "a_1.jpg", then
        // "a_2.jpg"; "a" becomes "a_1".
        File newFile = new File(newPath, oldPath.getName());
        int dot = extensionStart(oldPath.getName());
        int i = 1;
        // Counting starts at 1 and stops at the first free name.
        while (newFile.exists()) {
            newFile = new File(newPath, oldPath.getName().substring(0, dot) + "_" + String.valueOf(i) + oldPath.getName().substring(dot));
            i++;
        }
        // Both streams are closed even when the copy fails.
        try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(newFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }

        // Scanning lets media apps see the new copy; the completion callback does nothing.
        MediaScannerConnection.scanFile(mContext, new String[]{newFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }
}
