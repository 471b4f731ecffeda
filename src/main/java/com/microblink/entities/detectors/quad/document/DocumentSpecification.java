/*
 * Wraps a native document specification handle that is created from a preset and released through
 * destroy.
 */
package com.microblink.entities.detectors.quad.document;

import com.microblink.entities.detectors.quad.Specification;

import app.document.DocumentSpecPreset;

public class DocumentSpecification extends Specification {

    DocumentSpecification(long nativeHandle, boolean owner) {
        super(nativeHandle, owner);
    }

    /**
     * Only the preset's ordinal crosses to native code, so reordering DocumentSpecPreset constants
     * changes which specification is built; true is passed as the owner flag.
     */
    public static DocumentSpecification fromPreset( DocumentSpecPreset preset ){
       return new DocumentSpecification(nativeCreateFromPreset(preset.ordinal()), true);
    }

    @Override
    protected void destroy(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    /**
     * @return long The native handle of this specification.
     */
     long getNativeHandle () { return nativeHandle;}


    private static native long nativeCreateFromPreset(int documentType);
    private static native void nativeDestruct(long nativeHandle);
}
