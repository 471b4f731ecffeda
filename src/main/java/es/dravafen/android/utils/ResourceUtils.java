/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package es.dravafen.android.utils;

public abstract class ResourceUtils {

}
