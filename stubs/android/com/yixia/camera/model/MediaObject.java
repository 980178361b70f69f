// Stand-in for the Yixia VCamera recorder SDK: the output folder of one recording. Not the real library.
package com.yixia.camera.model;

import java.io.File;

public class MediaObject {
    private final String key;
    private final String outputDirectory;

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    public String getOutputTempVideoPath() {
        return outputDirectory + File.separator + key + ".mp4";
    }

    /** Deletes the recording's folder. */
    public void delete() {
        File[] files = new File(outputDirectory).listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        new File(outputDirectory).delete();
    }

    /** One recorded piece. */
    public static class MediaPart {
    }
}
