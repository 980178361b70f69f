// Stand-in for the Yixia video-editor engine (com.yixia.videoeditor): its native filter parser is not here, so there is
// nothing to set up or free. Not the real library.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {

    public static void initFilterParser() {
    }

    public static void freeFilterParser() {
    }
}
