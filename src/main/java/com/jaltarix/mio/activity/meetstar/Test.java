/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltarix.mio.activity.meetstar;

public class Test {
}
