/*
 * Declares an empty public class with no fields or methods.
 */
package com.bz.bige;

public class BigeGoogleGameServiceMain {}
