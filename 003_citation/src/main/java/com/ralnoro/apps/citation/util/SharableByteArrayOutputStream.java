package com.ralnoro.apps.citation.util;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that can accept an externally provided byte array as 
 * its internal buffer. It can also provide its internally allocated 
 * byte array to an external consumer for re-use or publishing.
 * Re-use of ByteArrayOutputStreams can reduce the GC burden caused by 
 * short-lived streams.
 */
class SharableByteArrayOutputStream extends ByteArrayOutputStream{
    /**
     * Create a SharableByteArrayOutputStream that uses an externally 
     * provided byte array as its internal buffer.
     * @param buffer The externally provided buffer to represent the contents
     *  of this output stream.
     */
    public SharableByteArrayOutputStream(byte[] buffer){
        // The supplied array is written from index 0. Once a write exceeds its length, the stream
        // copies into a new, larger array and stops using the caller's array.
        super(0);//initial size of internal buffer is 0 instead of 32
        buf = buffer;
    }
    public SharableByteArrayOutputStream(int size){
        super(size);
    }
    public SharableByteArrayOutputStream(){
        // Default initial capacity is 1000 bytes.
        super(1000);
    }

    /**
     * Return the raw internal byte array that contains the bytes that, thus far,
     * have been written to this stream.
     *
     * Note: toByteArray will return a trimmed copy of this array.
     */
    public byte[] getRawBytes(){
        // This is the live buffer, not a copy. Only the first size() bytes are valid, and later
        // writes may change or replace it.
        return buf;
    }
}
