package com.sg.openews.api.crypto;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  writes bytes to a file.
 */
public class SGFile {
    public static void writeBytes(byte[] data, String path) throws IOException {
        Files.write(Paths.get(path), data);
    }
}
