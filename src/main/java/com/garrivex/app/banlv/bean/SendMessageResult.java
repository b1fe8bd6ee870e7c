/*
 * Extends MessageModel with status and msg strings and a SendMessageResultData payload.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class SendMessageResult extends MessageModel implements Serializable {
    public String status;
    public String msg;
    public SendMessageResultData data;

}
