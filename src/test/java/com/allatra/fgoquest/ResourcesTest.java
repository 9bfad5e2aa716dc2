/*
 * Checks that app_name resolves to "fgoquest" and that every id in three generated R classes maps
 * back to the resource type and entry its field names.
 */
package com.allatra.fgoquest;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyRIdNamesItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("fgoquest", resources.getString(R.string.app_name));
        for (Class<?> r : new Class<?>[]{R.class, com.allatra.fgoquest.resources.R.class, jp.allatra.twitter.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    int id = field.getInt(null);
                    assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
                    // Resource names may contain dots while R field names use underscores, so a
                    // resource named "a.b" is expected as field a_b.
                    assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
    }
}
