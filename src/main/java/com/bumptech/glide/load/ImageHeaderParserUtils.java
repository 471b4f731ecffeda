/*
 * Asks a list of image header parsers, one after another, for an image's orientation or image
 * type, reading from a file descriptor, an InputStream or a ByteBuffer. Each public method wraps
 * its source in a reader callback that runs one parser and then rewinds the source, so every
 * parser starts from the first byte however far the previous one read. The shared loops in
 * getOrientationInternal and getTypeInternal stop at the first parser whose answer is not -1 or
 * UNKNOWN. An IOException from any parser ends the search and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

public abstract class ImageHeaderParserUtils {
    /**
     * Lets the shared loop run one parser against whatever source the public method captured; each
     * implementation here rewinds that source in a finally block, so the next parser sees the data
     * from the start.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Orientation counterpart of TypeReader, where -1 means this parser found no orientation.
     */
    private interface OrientationReader {
        int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Each parser reads through a new buffered FileInputStream on the descriptor's file
     * descriptor. descriptorRewinder.rewindAndGet() is called again in finally, whether the parser returned
     * or threw.
     */
    public static int getOrientation(List list, final ParcelFileDescriptorRewinder descriptorRewinder, final ArrayPool pool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream exifInterfaceImageStream = null;

                int orientation;
                try {
                    exifInterfaceImageStream = new RecyclableBufferedInputStream(new FileInputStream(descriptorRewinder.rewindAndGet().getFileDescriptor()), pool);
                    
                    orientation = imageHeaderParser.getOrientation(exifInterfaceImageStream, pool);
                } finally {
                    // The stream is still null here if its construction threw, so release() is only
                    // called on a stream that was created.
                    if (exifInterfaceImageStream != null) {
                        exifInterfaceImageStream.release();
                    }
                    // Because this runs in finally, the descriptor is also rewound when the parser
                    // throws, before the exception leaves the search loop.
                    descriptorRewinder.rewindAndGet();
                }
                return orientation;
            }
        });
    }

    /**
     * A null stream gives -1 without asking any parser. A stream without mark support is wrapped
     * in a buffered stream, so mark() and reset() below work.
     */
    public static int getOrientation(List list, final InputStream stream, final ArrayPool pool) throws IOException {
        if (stream == null) {
            return -1;
        }
        final InputStream markStream;
        if (!stream.markSupported()) {
            markStream = new RecyclableBufferedInputStream(stream, pool);
        } else {
            markStream = stream;
        }
        // The mark is set once, before any parser runs, and every reader resets to it. 5242880 is
        // the read limit passed to mark(), and by the InputStream contract reset() may throw if a
        // parser reads past it.
        markStream.mark(5242880);
        
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markStream, pool);
                } finally {
                    // Resetting in finally returns the stream to the mark even when this parser
                    // threw.
                    markStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1; otherwise ByteBufferUtil.rewind runs after each parser.
     */
    public static int getOrientation(List list, final ByteBuffer buffer, final ArrayPool pool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(buffer, pool);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * An empty list returns -1 without calling the reader. The raw List is cast one element at a
     * time, so a non-parser element throws ClassCastException when reached. Example: parsers
     * answering -1, 6, 3 give 6, and the third is never called.
     */
    private static int getOrientationInternal(List list, OrientationReader parser) throws IOException {
        int size = list.size();
        
        for (int i = 0; i < size; i++) {
            int orientation = parser.getOrientationAndRewind((ImageHeaderParser) list.get(i));
            
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Built like the descriptor-based getOrientation: a fresh buffered FileInputStream per parser,
     * released and rewound in finally.
     */
    public static ImageHeaderParser.ImageType getType(List list, final ParcelFileDescriptorRewinder descriptorRewinder, final ArrayPool pool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream exifInterfaceImageStream = null;

                ImageHeaderParser.ImageType type;
                try {
                    exifInterfaceImageStream = new RecyclableBufferedInputStream(new FileInputStream(descriptorRewinder.rewindAndGet().getFileDescriptor()), pool);
                    
                    type = imageHeaderParser.getType(exifInterfaceImageStream);
                } finally {
                    if (exifInterfaceImageStream != null) {
                        exifInterfaceImageStream.release();
                    }
                    descriptorRewinder.rewindAndGet();
                }
                return type;
            }
        });
    }

    /**
     * Same marking scheme as the stream-based getOrientation, with UNKNOWN for a null stream;
     * getType here is called without the pool.
     */
    public static ImageHeaderParser.ImageType getType(List list, final InputStream stream, final ArrayPool pool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream markStream;
        if (!stream.markSupported()) {
            markStream = new RecyclableBufferedInputStream(stream, pool);
        } else {
            markStream = stream;
        }
        markStream.mark(5242880);
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markStream);
                } finally {
                    markStream.reset();
                }
            }
        });
    }

    /**
     * Takes no pool because each parser is given only the buffer.
     */
    public static ImageHeaderParser.ImageType getType(List list, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(buffer);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * Same search as getOrientationInternal, with UNKNOWN as the "no answer" value.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List list, TypeReader parser) throws IOException {
        int size = list.size();
        
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parser.getTypeAndRewind((ImageHeaderParser) list.get(i));
            
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
