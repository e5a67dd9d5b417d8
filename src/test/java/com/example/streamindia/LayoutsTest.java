/*
 * Finds every generated view binding class by listing the compiled databinding package directory,
 * then calls each class's static inflate(LayoutInflater) reflectively with an inflater that
 * carries the app theme. Errors thrown inside inflate are collected instead of ending the loop, so
 * a single run reports every broken layout at once.
 */
package com.example.streamindia;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout through its view binding, so a layout that lacks a view the binding
 * needs, or holds it with another type or root, fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * The scanned directory is this package's path on the test class loader, so it has to match
     * the package the bindings are generated into.
     */
    private static final String PACKAGE = "com.example.streamindia.databinding";

    @Test
    public void everyBindingInflates() throws Exception {
        // Wrapping the application in the app theme lets theme attributes in the layouts resolve,
        // so failures come from the bindings themselves.
        Context themed = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_Stream_India);
        LayoutInflater inflater = LayoutInflater.from(themed);

        List<String> failures = new ArrayList<>();
        List<String> names = bindingClassNames();
        for (String name : names) {
            try {
                Class.forName(name).getMethod("inflate", LayoutInflater.class)
                        .invoke(null, inflater);
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        // Guards against a pass with nothing checked: an empty directory listing leaves the
        // failure list empty as well.
        assertTrue("no binding classes found", names.size() > 40);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** The binding classes as compiled, read from the folder that holds them. */
    private static List<String> bindingClassNames() throws Exception {
        URL url = LayoutsTest.class.getClassLoader().getResource(PACKAGE.replace('.', '/'));
        List<String> names = new ArrayList<>();
        // The URL is turned into a File, so this only works when the classes sit in a directory on
        // disk rather than in a jar.
        File[] files = new File(url.toURI()).listFiles();
        for (File f : files) {
            String file = f.getName();
            if (file.endsWith("Binding.class")) {
                // The ".class" suffix is removed, so "ActivityMainBinding.class" gives PACKAGE +
                // ".ActivityMainBinding".
                names.add(PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
            }
        }
        return names;
    }
}
