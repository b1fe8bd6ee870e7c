/*
 * Holds a sale price and a count, both as strings the caller must parse.
 */
package com.garrivex.app.banlv.bean;

public class SaleStatus {

    public String sale_price;
    public String num;
}
