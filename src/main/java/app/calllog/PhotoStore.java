package app.calllog;

import app.calllog.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps display photos as files in one folder, each named by its file id. hash stores the bytes
 * and returns the new file id (0 when nothing could be stored).
 */
public final class PhotoStore {
    private final File directory;

    public PhotoStore(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public synchronized long hash(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0L;
        }
        long fileId = 1L;
        String[] names = directory.list();
        if (names != null) {
            for (String name : names) {
                try {
                    fileId = Math.max(fileId, Long.parseLong(name) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, String.valueOf(fileId)))) {
            out.write(bytes);
            return fileId;
        } catch (IOException e) {
            AppLog.error("PhotoStore", "Could not store photo " + e);
            return 0L;
        }
    }
}
