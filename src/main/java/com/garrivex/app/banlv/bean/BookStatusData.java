package com.garrivex.app.banlv.bean;

/**
 * Pairs an error message string with canBooking, which is an int rather than a boolean.
 */
public class BookStatusData {

    public String errorMessage;
    public int canBooking;
}
