/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ralnoro.apps.tfm.matrix;

public class CubeAsArray {

}
