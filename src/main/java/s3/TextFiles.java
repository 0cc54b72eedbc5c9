/*
 * Reads or writes a whole file as UTF-8 text in one pass.
 */
package s3;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import i6.Charsets;

/**
 * Kotlin's File.readText and File.writeText: a whole file as UTF-8 text.
 */
public final class TextFiles {

    public static String read(File file) throws IOException {
        // The buffer is sized once from the file length, so readFully throws EOFException if the
        // file shrinks first.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new String(bytes, Charsets.UTF_8);
    }

    public static void write(File file, String text) throws IOException {
        // Opening FileOutputStream truncates an existing file, so the new text replaces the old.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charsets.UTF_8));
        }
    }
}
