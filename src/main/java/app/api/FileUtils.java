package app.api;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    // The file's bytes, or null when it is missing or can't be read.
    public static byte[] readBytes(String path) {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(path));
            byte[] data = new byte[(int) new File(path).length()];
            in.readFully(data);
            in.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
