package com.lanretro.starmobile.engine.jar;

import java.io.File;
import java.io.IOException;

// Create a staging directory.
public final class StagingDirectory {
    private File parent;
    private int index;
    private File directory;

    // parent: parent directory of the staging directory, not created here.
    // name: name of this staging directory, relative to the parent.
    // index: index of this staging directory, in the directories pool.
    public StagingDirectory(File parent, String name, int index) {
        this.parent = parent;
        this.index = index;

        this.directory = new File(this.parent, name);
        // Nothing is created here; an existing path must be a writable directory, a missing one is
        // created by getDirectory().
        if (this.directory.exists()) {
            if (!this.directory.isDirectory()) {
                throw new IllegalArgumentException(
                        "Invalid staging directory, already exists as a file: "
                        + this.directory.getAbsolutePath());
            } else if (!this.directory.canWrite()) {
                throw new IllegalArgumentException(
                        "Invalid staging directory, cannot write: "
                        + this.directory.getAbsolutePath());
            }
        }
    }

    public int getIndex() {
        return this.index;
    }

    public void clear() throws IOException {
        // Deletes the directory itself too; getDirectory() creates it again on the next call.
        DefinitionUtils.deleteRecursively(directory);
    }

    // Generate the staging directory if it doesn't exist yet.
    public File getContentDir() throws IOException {
        if (!this.directory.exists()) {
            boolean isCreatedStagingDir = this.directory.mkdirs();
            // mkdirs() also returns false when the directory appeared meanwhile, so only a path
            // that is still not a directory is an error.
            if (!isCreatedStagingDir && !this.directory.isDirectory()) {
                throw new IOException("failed to create directory: "
                        + this.directory.getAbsolutePath());
            }
        }
        return this.directory;
    }

    public String getPath() {
        return this.directory.getAbsolutePath();
    }
}
