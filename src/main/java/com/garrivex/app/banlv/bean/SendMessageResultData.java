/*
 * Serializable payload with a single id string, used as SendMessageResult.data.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class SendMessageResultData implements Serializable {
    public String id;
}
