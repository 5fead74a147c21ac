/*
 * Checks ZipUtil against archives built on the fly in a temporary folder. Nested entries must land
 * under a target folder that does not exist yet. An entry whose name climbs out with .. must be
 * refused with a ZipException, leaving nothing outside the folder. A missing archive must make
 * unzip return false.
 */
package org.obvivex.sysutillib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obvivex.sysutillib.zip.ZipUtil;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and UTF-8 text; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void unpacksNestedEntriesIntoANewFolder() throws Exception {
        File archive = zip("group/icon.txt", "icon", "group/sub/item.properties", "name=a");
        // Neither out nor stickers exists yet, so unzip has to create the parent folders itself.
        File dir = new File(tmp.getRoot(), "out/stickers");
        assertTrue(ZipUtil.unzip(archive.getPath(), dir.getPath()));
        assertEquals("name=a", new String(Files.readAllBytes(new File(dir, "group/sub/item.properties").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "group/icon.txt").isFile());
    }

    @Test
    public void refusesEntriesOutsideTheFolderAndUnreadableArchives() throws Exception {
        File archive = zip("../escape.txt", "x");
        File dir = tmp.newFolder("safe");
        try {
            ZipUtil.upZipFile(archive.getPath(), dir.getPath());
            // This line is reached only if upZipFile returns normally. The catch takes only
            // ZipException, so any other exception still fails the test.
            throw new AssertionError("unpacked outside the folder");
        } catch (ZipException expected) {
        }
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());
        assertFalse(ZipUtil.unzip(new File(tmp.getRoot(), "missing.zip").getPath(), dir.getPath()));
    }
}
