/*
 * An event that pairs an action string with a Bundle. The Bundle is kept by reference, so later
 * changes to it are seen by whoever reads the event.
 */
package com.jaltarix.mio.model.homepage;

import android.os.Bundle;

/**
 * 切换到主页的某个页面
 */
public class ToWhoEvent {
    private String action;
    private Bundle data;

    public ToWhoEvent(String action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Bundle getData() {
        return data;
    }
}
