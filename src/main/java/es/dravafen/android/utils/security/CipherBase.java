/*
 * Declares an abstract class with an empty body and no members.
 */
package es.dravafen.android.utils.security;

public abstract class CipherBase {

}
