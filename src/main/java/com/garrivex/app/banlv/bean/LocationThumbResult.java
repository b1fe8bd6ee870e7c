/*
 * Holds a single String field, thumb.
 */
package com.garrivex.app.banlv.bean;

public class LocationThumbResult {
    public String thumb;
}
