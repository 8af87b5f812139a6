/*
 * Declares an empty class with no fields or methods.
 */
package com.syrozo;

public class DEBUG {

}
