/*
 * Checks UserDataUtil.parseXMLWithPull, which copies entries from an XML preferences file at
 * OLD_USER_DEFAULT_FILE into Config.mSp. When the file is absent, nothing is written. When the
 * file holds a long entry followed by an int, the int arrives as 42 and the long is not copied.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataUtilTest {
    @Test
    public void missingFileChangesNothingAndUnknownTypesAreSkipped() throws Exception {
        File xml = new File(Config.FILE_ROOT_PATH + "Cocos2dxPrefsFile.xml");
        // The static path now points at a file that has not been written yet in this test.
        UserDataUtil.OLD_USER_DEFAULT_FILE = xml.getPath();
        UserDataUtil.parseXMLWithPull();
        assertTrue(Config.mSp.getAll().isEmpty());

        // The types themselves are migrated in LoadingActivityTest; here, a type the migration does
        // not know is skipped and the entries after it still arrive.
        Files.write(xml.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <long name=\"since\" value=\"1546507554000\" />\n    <int name=\"coins\" value=\"42\" />\n"
                + "</map>\n").getBytes("UTF-8"));
        // The same path is parsed again, now that the file exists.
        UserDataUtil.parseXMLWithPull();
        assertEquals(42, Config.mSp.getInt("coins", 0));
        assertFalse(Config.mSp.contains("since"));
    }
}
