/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltarix.mio.controller.meetstar;


public class Test {

}
