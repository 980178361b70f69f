// Stand-in for the Yixia VCamera recorder SDK: file checks. Not the real library.
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }
}
