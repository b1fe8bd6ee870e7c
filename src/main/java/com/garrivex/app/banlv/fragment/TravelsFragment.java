package com.garrivex.app.banlv.fragment;

/**
 * 游记
 * 
 */
public class TravelsFragment
{
}
