/*
 * Keeps up to 32 pending messages in first-in, first-out order. Each message comes from the
 * Android Message pool, with its id in what and its payload as an Object array in obj. A consumer
 * checks hasMessage, reads the head's id and data, then calls clearFirstMsg to drop it. Reading
 * the head of an empty queue throws rather than returning a default.
 */
package com.belletra.f3d.message;

import android.os.Message;

import com.belletra.f3d.debug.WLog;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * supports mutil messages;
 * 
 * message queue
 * 
 * 
 */
public class MuliteMessageHandler implements MessageHandler
{
    /**
     * Capacity of the queue; once 32 messages are pending, further sends are dropped instead of
     * waiting for room.
     */
    private static final int MAX_MESSAGES_IN_QUEUE = 32;

    private Queue<Message> mMessageQueue;

    public MuliteMessageHandler()
    {
        mMessageQueue = new ArrayBlockingQueue<Message>(MAX_MESSAGES_IN_QUEUE);
    }

    @Override
    public void sendMessage(int msgId, Object data)
    {
        // A single payload is wrapped so that getFirstMessageData always yields an Object array.
        Object[] objs = new Object[]{data};
        sendMessage(msgId, objs);
    }

    @Override
    public void sendMessage(int msgId, Object[] datas)
    {
        Message message = Message.obtain();
        message.what = msgId;
        message.obj = datas;

        // offer returns false instead of blocking when the queue is full, so that message is lost
        // and only logged.
        boolean ret = mMessageQueue.offer(message);
        if (!ret)
        {
            WLog.d("message queue is full!");
        }
        else
        {
            WLog.d("add to message queue, msg num: " + mMessageQueue.size());
        }
    }

    @Override
    public boolean hasMessage()
    {
        return !mMessageQueue.isEmpty();
    }

    @Override
    public int getFirstMessageId()
    {
        checkMessageQueue();

        return mMessageQueue.peek().what;
    }

    @Override
    public Object[] getFirstMessageData()
    {
        checkMessageQueue();

        return (Object[])mMessageQueue.peek().obj;
    }

    @Override
    public void clearFirstMsg()
    {
        if (!mMessageQueue.isEmpty())
        {
            mMessageQueue.poll();
        }
    }

    private void checkMessageQueue()
    {
        if (mMessageQueue.isEmpty())
        {
            WLog.d("empty message queue");
            throw new RuntimeException("Try get messages from empty message queue");
        }
    }

}
