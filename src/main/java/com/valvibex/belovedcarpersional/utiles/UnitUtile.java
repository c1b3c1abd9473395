/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.valvibex.belovedcarpersional.utiles;

public class UnitUtile {
}
