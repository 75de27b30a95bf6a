/*
 * Works out pack folders under root and deletes whole folder trees.
 */
package unnamed;

import java.io.File;

/**
 * Where asset packs are kept: one folder per pack, version and update time under root.
 */
public class PackStorage {
    public final File root;

    public PackStorage(File root) {
        this.root = root;
    }

    public File getPackDir(int version, String packName, long updateTime) {
        // Nests as root/packName/version/updateTime, e.g. version 3 and time 12345 give
        // root/<pack>/3/12345. Nothing is created on disk.
        return new File(new File(new File(root, packName), String.valueOf(version)), String.valueOf(updateTime));
    }

    /** Deletes file and, for a folder, everything in it; reports whether all of it went. */
    public static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        boolean deleted = true;
        if (children != null) {
            for (File child : children) {
                deleted &= deleteTree(child);
            }
        }
        // Children go first because File.delete fails on a non-empty folder. The folder's own
        // delete still runs when a child failed.
        return file.delete() && deleted;
    }
}
