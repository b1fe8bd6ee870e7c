/*
 * Socket message whose payload is a KickOffLineMessageData, itself Serializable like MessageModel.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * 踢人消息
 */

public class KickOffLineMessage extends MessageModel implements Serializable{
    public KickOffLineMessageData data;
}
