/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.garrivex.app.banlv.fragment;

public class IndexFragment {
}
