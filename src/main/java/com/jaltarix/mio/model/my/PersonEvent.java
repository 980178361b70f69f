/*
 * Wraps a MySimpleDetail so it can be passed around as one event object.
 */
package com.jaltarix.mio.model.my;

public class PersonEvent {
    public MySimpleDetail mySimpleDetail;

    public PersonEvent(MySimpleDetail mySimpleDetail) {
        this.mySimpleDetail = mySimpleDetail;
    }

    public PersonEvent() {
    }
}
