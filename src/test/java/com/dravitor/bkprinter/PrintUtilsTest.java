/*
 * Tests two PrintUtils helpers. getImage loads a bitmap by file name from the
 * com/dravitor/xxprinter/image classpath directory and returns null when the file is absent.
 * getShortString shortens text to a width in display units, keeping a head and a tail joined by
 * "**".
 */
package com.dravitor.bkprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PrintUtilsTest {

    @Test
    public void loadsAnImageFromTheImageDirectory() throws Exception {
        // The directory holding robolectric.properties is the test classes root, so a file written
        // under it is on the classpath.
        File classes = new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile();
        File dir = new File(classes, "com/dravitor/xxprinter/image");
        dir.mkdirs();
        // A 12 x 7 PNG, so the loaded bitmap's size can be checked exactly.
        ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "logo.png"));

        Bitmap image = PrintUtils.getImage("logo.png");
        assertEquals(12, image.getWidth());
        assertEquals(7, image.getHeight());
        assertNull(PrintUtils.getImage("missing.png"));
    }

    @Test
    public void shortensByDisplayUnits() {
        // Ten units against a limit of eight: "ab" + "**" + "ghij" is exactly eight.
        assertEquals("ab**ghij", PrintUtils.getShortString("abcdefghij", 8));
        // Text already at the limit comes back unchanged.
        assertEquals("abcdefgh", PrintUtils.getShortString("abcdefgh", 8));
        // wide chars count 2: the tail keeps two of them, the head what fits in the rest
        assertEquals("资产**编号", PrintUtils.getShortString("资产设备编号", 10));
        // Null yields an empty string rather than an exception.
        assertEquals("", PrintUtils.getShortString(null, 8));
    }
}
