/*
 * A holder for one API response: the success flag, message and payload are set once in the
 * constructor and only read afterwards. Callers must interpret the untyped message and data
 * themselves.
 */
package com.jaltarix.mio.base;

/**
 * 接口返回的统一格式 {"result":true|false,"message":..,"data":..}
 * data 为对象或数组时 toString() 得到 JSON 文本，为单个值时得到该值
 */
public class HttpEntity {
    private boolean result;
    private Object message;
    private Object data;

    public HttpEntity(boolean result, Object message, Object data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public boolean isResult() {
        return result;
    }

    public Object getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
