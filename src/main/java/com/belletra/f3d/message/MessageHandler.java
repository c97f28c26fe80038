package com.belletra.f3d.message;

/**
 * typical message format: message id
 * message content(data, objects, or nothing)
 * 
 * message flow :
 * 1. sendMessage
 * 2. get message data
 * 3. clear message
 * 
 * message = {id, object, isHandling}
 * 
 */
public interface MessageHandler
{
    void sendMessage(final int id, final Object data);

    void sendMessage(final int id, final Object[] datas);

    boolean hasMessage();

    int getFirstMessageId();

    Object[] getFirstMessageData();

    void clearFirstMsg();
}
