/*
 * Checks that generated R ids resolve at run time under Robolectric. An app string is checked by
 * its value and by its resource name, and an appcompat attribute is read through the app's theme.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource pipeline as the app uses it: the given R values resolve in the package aapt built.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void givenIdsResolveThroughTheBuiltPackage() {
        Context context = RuntimeEnvironment.getApplication();
        // Comparing the text proves the id points at this string entry, not merely at some valid
        // id.
        assertEquals("Stream India", context.getString(R.string.app_name));
        // Resource names have the form package:type/entry, so taking the part after the colon
        // compares only the type and the entry.
        assertEquals("string/app_name",
                context.getResources().getResourceName(R.string.app_name).split(":")[1]);
        // A themed context reads a library attribute that the app's theme sets.
        Context themed = new ContextThemeWrapper(context, R.style.Theme_Stream_India_NoActionBar);
        TypedArray a = themed.obtainStyledAttributes(
                new int[]{androidx.appcompat.R.attr.colorPrimary});
        // peekValue gives null when nothing in the theme's style chain sets the attribute, so a
        // non-null value means the theme supplies colorPrimary.
        assertNotNull(a.peekValue(0));
        a.recycle();
    }
}
