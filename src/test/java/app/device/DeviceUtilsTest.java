/*
 * Checks DeviceUtils under Robolectric on a tvdpi screen: dp and sp conversions truncate, and the
 * MIUI check keeps its first answer in miuiCache, which the @After method clears between tests.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** The device helpers' values on a tvdpi screen (density 1.33125). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tvdpi")
public class DeviceUtilsTest {

    @After
    public void forget() {
        DeviceUtils.miuiCache = null;
    }

    @Test
    public void pixelsAreCutDownNotRounded() {
        assertEquals(3, DeviceUtils.dpToPx(3));
        assertEquals(3, DeviceUtils.spToPx(3));
        // 10 × 1.33125 = 13.3125 is cut down to 13, and 3 × 1.33125 = 3.99375 gives 3, not 4.
        assertEquals(13, DeviceUtils.dpToPx(10));
    }

    @Test
    public void miuiIsReadFromItsPropertyOnceAndKept() {
        assertFalse(DeviceUtils.isMiui());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        // Still false: the cached answer wins over the new property until the cache is cleared.
        assertFalse(DeviceUtils.isMiui());
        DeviceUtils.miuiCache = null;
        assertTrue(DeviceUtils.isMiui());
    }
}
