/*
 * Declares an empty abstract class; only subclasses can be instantiated.
 */
package com.pushwoosh.notification.h;

public abstract class i_2 {}
