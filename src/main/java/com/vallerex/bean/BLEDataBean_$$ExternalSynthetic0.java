/*
 * Declares an empty public class with no fields or methods.
 */
package com.vallerex.bean;

public class BLEDataBean_$$ExternalSynthetic0 {
}
