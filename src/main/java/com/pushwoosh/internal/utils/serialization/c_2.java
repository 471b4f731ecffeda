/*
 * Checks the name of every class descriptor read from the stream before resolving it. a(Class...)
 * adds a b_2 built from each class name to list a and returns this for chaining, so classes must
 * be added before objects are read. A name that b rejects reaches a(String), which throws
 * InvalidClassException and stops the read.
 */
package com.pushwoosh.internal.utils.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class c_2 extends ObjectInputStream {
    private final List<a_2> a = new ArrayList<>();
    private final List<a_2> b = new ArrayList<>();

    public c_2 a(Class<?> ... allowedClasses) {
        for (Class<?> allowedClass : allowedClasses) {
            a.add(new b_2(allowedClass.getName()));
        }
        return this;
    }

    protected void a(String className) throws InvalidClassException {
        throw new InvalidClassException("Class name not accepted: " + className);
    }

    public c_2(InputStream in) throws IOException {
        super(in);
    }

    // Rejects names matched by a deny rule, then any name that no allow rule matches.
    private void b(String className) throws InvalidClassException {
        boolean isDenied = false;
        for (a_2 matcher : b) {
            if (matcher.a(className)) {
                isDenied = true;
                break;
            }
        }
        if (isDenied) {
            a(className);
        }

        boolean isAllowed = false;
        for (a_2 matcher : a) {
            if (matcher.a(className)) {
                isAllowed = true;
                break;
            }
        }
        if (!isAllowed) {
            a(className);
        }
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // The name check runs before super.resolveClass, so a rejected name throws before its
        // class is looked up; while list a is empty, every name is rejected.
        b(desc.getName());
        return super.resolveClass(desc);
    }
}
