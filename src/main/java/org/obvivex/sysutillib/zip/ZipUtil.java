/*
 * unzip wraps upZipFile and turns any IOException into false; ZipException is one of these.
 * upZipFile reads the entries one at a time and streams each one through an 8 KB buffer into a
 * file under the target folder.
 */
package org.obvivex.sysutillib.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives (downloaded materials) into a folder. */
public class ZipUtil {

    /** Unpacks zipPath into dir; false when the archive can't be read or written out. */
    public static boolean unzip(String zipPath, String dir) {
        try {
            upZipFile(zipPath, dir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unpacks zipPath into dir, making folders as needed. An entry that would land outside dir
     * is refused with a ZipException.
     */
    public static void upZipFile(String zipPath, String dir) throws ZipException, IOException {
        File target = new File(dir);
        // The folder is made before the archive is opened, so a failure here throws without
        // touching the zip.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        // The trailing separator keeps a sibling such as "/d/out2" from passing the prefix check
        // for "/d/out".
        String root = target.getCanonicalPath() + File.separator;
        // A missing archive throws here, before the try, so there is no stream left to close.
        InputStream in = new FileInputStream(zipPath);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // The canonical path resolves "..": with dir "/d", the entry "../x" becomes "/x"
                // and fails the check. The exception stops the unpacking, and files already
                // written stay in place.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are made here because an entry can come without a directory entry of its
                // own.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // read returns -1 at the end of the current entry, which ends this loop and
                    // moves on to the next entry.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream under it.
            zip.close();
        }
    }
}
