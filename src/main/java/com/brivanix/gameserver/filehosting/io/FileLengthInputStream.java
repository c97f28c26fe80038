package com.brivanix.gameserver.filehosting.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * A file stream that knows the length of its file.
 */
public class FileLengthInputStream extends FileInputStream {
    private final long length;

    public FileLengthInputStream(String path) throws FileNotFoundException {
        super(path);
        length = new File(path).length();
    }

    public long getLength() {
        return length;
    }
}
