/*
 * Declares an empty class whose instances carry no fields or behavior.
 */
package com.jaltarix.mio.model.meetstar;

public class HomeVideo {
}
