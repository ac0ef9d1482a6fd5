package com.lanretro.starmobile.engine.jar;

import android.util.Log;

import java.io.File;
import java.io.IOException;

// Two staging directories, "ping" and "pong", used in turn.
public final class PingPongDirectory {
    // Two subdirectories, "ping" at index 0 and "pong" at index 1.
    private StagingDirectory[] pingpongDirs;

    // Index of the directory last in use; -1 before any.
    private int currentIndex;

    public PingPongDirectory(File parent, String name) throws IOException {
        File rootDir = new File(parent, name);
        // mkdir() returns false when the directory already exists, so an existing directory is
        // accepted.
        boolean isCreatedRootDir = rootDir.mkdir();
        if (isCreatedRootDir || rootDir.isDirectory()) {
            pingpongDirs = new StagingDirectory[2];
            pingpongDirs[0] = new StagingDirectory(rootDir, "ping", 0);
            pingpongDirs[1] = new StagingDirectory(rootDir, "pong", 1);
            // -1 makes both getNextDirectory() and getDirectory() choose "ping" first.
            currentIndex = -1;
        } else {
            throw new IOException("failed to create pingpong directory: "
                     + rootDir.getAbsolutePath());
        }
    }

    public int getDirectoryCount() {
        return pingpongDirs.length;
    }

    public StagingDirectory getDirectory(int index) {
        // Any negative index maps to "ping".
        return index < 0 ? pingpongDirs[0] : pingpongDirs[index];
    }

    public int getActiveIndex() {
        return currentIndex;
    }

    public void activate(int index) {
        // Updates the index and empties the directory that will be used next.
        currentIndex = index;
        try {
            // The directory in use stays intact; only the one used next is emptied, ready for
            // fresh content.
            getNextDirectory().clear();
        } catch (IOException e) {
            // Emptying the directory is best effort.
            Log.w("AndroidCommon", e.getMessage());
        }
    }

    // Get next directory for use,
    // Return the same object for the same index.
    public StagingDirectory getNextDirectory() {
        // With two directories the indices alternate: current 0 gives "pong", current 1 gives
        // "ping".
        return currentIndex < 0
                ? pingpongDirs[0]
                : pingpongDirs[(currentIndex + 1) % pingpongDirs.length];
    }
}
