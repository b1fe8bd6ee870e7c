/*
 * MessageModel subtype whose data field carries one TalkContent; serializable.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class TalkMessage extends MessageModel implements Serializable {
    public TalkContent data;
}
