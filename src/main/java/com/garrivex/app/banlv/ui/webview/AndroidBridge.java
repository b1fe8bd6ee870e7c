/*
 * Single entry point through which page scripts call the app by function name.
 */
package com.garrivex.app.banlv.ui.webview;

public interface AndroidBridge {
    void callAppFunc(String funcname, String msg);
}
