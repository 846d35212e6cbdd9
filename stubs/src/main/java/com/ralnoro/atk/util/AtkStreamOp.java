// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkStreamOp: stream operations.
package com.ralnoro.atk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AtkStreamOp {
    /** Copies the whole input to the output, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
