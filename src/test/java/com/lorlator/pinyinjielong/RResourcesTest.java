package com.lorlator.pinyinjielong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every field of the committed R names a resource of its type and name, so an id pinned by
 * --stable-ids never points at nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RResourcesTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyFieldResolvesToItsResource() throws Exception {
        List<String> wrong = new ArrayList<>();
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
                    continue;
                }
                count++;
                int id = f.getInt(null);
                String found;
                try {
                    // a style may also be declared with dots, which R turns into '_'
                    found = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
                } catch (Resources.NotFoundException e) {
                    found = "nothing";
                }
                String expected = type.getSimpleName() + "/" + f.getName();
                if (!expected.equals(found)) {
                    wrong.add(expected + " (0x" + Integer.toHexString(id) + ") is " + found);
                }
            }
        }
        assertEquals(793, count);
        assertTrue(wrong.toString(), wrong.isEmpty());
    }

    @Test
    public void styleableIndexesNameTheirAttrs() throws Exception {
        List<String> wrong = new ArrayList<>();
        for (Field array : R.styleable.class.getDeclaredFields()) {
            if (array.getType() != int[].class) {
                continue;
            }
            int[] attrs = (int[]) array.get(null);
            for (Field index : R.styleable.class.getDeclaredFields()) {
                String prefix = array.getName() + "_";
                if (index.getType() != int.class || !index.getName().startsWith(prefix)) {
                    continue;
                }
                String attr = res.getResourceEntryName(attrs[index.getInt(null)]);
                if (!index.getName().equals(prefix + attr)) {
                    wrong.add(index.getName() + " reads " + attr);
                }
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
    }
}
