/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.jaltarix.mio.view;

public class SliderLayout {
}
