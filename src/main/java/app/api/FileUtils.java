package app.api;

import java.io.File;
import java.nio.file.Files;

public class FileUtils {

    // The file's bytes, or null when it is missing or can't be read.
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
