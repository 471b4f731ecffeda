/*
 * Declares an abstract class with no fields, methods or constructors.
 */
package es.dravafen.android.services.radio;

public abstract class RadioServiceBase {

}
