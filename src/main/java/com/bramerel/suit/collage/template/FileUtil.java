/*
 * Static helpers that delete a directory tree and read or write a whole file as a string. Reads
 * gather all bytes in memory and then decode them with the platform default charset, while writes
 * encode with UTF-8. I/O errors are printed and become a null return or a skipped write.
 */
package com.bramerel.suit.collage.template;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * Deletes plain files first, recurses into each subdirectory and deletes it once emptied, then
     * deletes the directory itself. A plain file path skips the loop and is deleted directly.
     * Returns true for any non-null path, whether or not the deletes succeeded.
     */
    public static boolean deleteDir(String dirPath) {
        boolean result = false;
        if (dirPath != null) {
            File file = new File(dirPath);
            if (file.isDirectory()) {
                for (File item : file.listFiles()) {
                    if (item.isFile()) item.delete();
                    if (item.isDirectory()) {
                        deleteDir(item.getPath());
                        item.delete();
                    }
                }
            }
            file.delete();
            result = true;
        }
        return result;
    }

    public static String readFile(String filePath) {
        // Only 1024 of the 1025 bytes are filled per read. A 3000-byte file arrives in chunks of
        // 1024, 1024 and 952, and the whole is decoded once with the platform default charset. Returns null on an
        // I/O error.
        byte[] buff = new byte[1025];
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int readLen;
            while ((readLen = fileInputStream.read(buff, 0, buff.length - 1)) > 0) {
                byteStream.write(buff, 0, readLen);
            }
            fileInputStream.close();
            return byteStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeFile(String filePath, String strFile) {
        try {
            // Creates the file, or truncates an existing one, before writing.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(strFile.getBytes(StandardCharsets.UTF_8));
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same 1024-byte chunked read as the path overload. The stream is closed after a
     * successful read, so callers need not close it in that case.
     */
    public static String readFile(@NonNull InputStream inputStream) {
        byte[] buff = new byte[1025];
        try {
            int readLen;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            while ((readLen = inputStream.read(buff, 0, buff.length - 1)) > 0) {
                byteStream.write(buff, 0, readLen);
            }
            inputStream.close();
            return byteStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
