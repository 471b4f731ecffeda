package com.google.ar.core.exceptions;

/**
 * Stand-in for ARCore's UnavailableException (ARCore is not served here).
 */
public class UnavailableException extends Exception {
}
