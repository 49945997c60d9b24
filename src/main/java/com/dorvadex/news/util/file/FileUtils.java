/*
 * Builds local files for content downloaded from a URL. The name is the URL's hash from
 * Md5FileNameGenerator plus an extension taken from the URL. The folder is the public DCIM
 * directory when external storage is mounted, or else an Album folder under the app's files
 * directory. createFile joins the two and makes sure the folders and an empty file exist.
 */
package com.dorvadex.news.util.file;

import android.os.Environment;

import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.util.log.Logger;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private FileUtils() {
    }

    public static File createFile(String url) {
        String fileName = Md5FileNameGenerator.generateFileName(url);
        final String fileExtension = getFileExtension(url);

        fileName = fileName + fileExtension;
        Logger.e("", "createFileFrom fileName:" + fileName);
        File imageFile = new File(getAlbumDirectory(), fileName);

        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }

        // An existing file is returned as it is. An IOException from createNewFile is only
        // printed, so the returned File may not exist.
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    public static String getFileExtension(String url) {
        String fileExtension = ".jpg";

        // For example, "a/b.webp" gives ".webp". "v1.2/photo" gives ".2/photo", which has 8
        // characters, so it falls back to ".jpg". A URL with no dot also gives ".jpg".
        if (url.contains(".")) {
            fileExtension = url.substring(url.lastIndexOf("."), url.length());
            if (fileExtension == null || fileExtension.length() >= 7) {
                fileExtension = ".jpg";
            }
        }

        return fileExtension;
    }


    public static File getAlbumDirectory() {
        final String state = Environment.getExternalStorageState();
        File path;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
        } else {
            // No folder is created here; createFile does the mkdirs.
            path = new File(BaseApplication.getInstance().getFilesDir(), "Album/");
        }
        return path;
    }
}
