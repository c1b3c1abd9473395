/*
 * Contract for turning a JSON reply into a result object; NetWorkModel calls it.
 */
package com.valvibex.belovedcarpersional.utiles;

public interface ParseJson {
	 Object parseJson(String json);
}
