/*
 * Holds at most one pending message, with -1 in the id meaning the slot is empty. A send while one
 * is pending is logged and dropped, and the slot frees only when clearFirstMsg runs. On an empty
 * slot, reads return -1 and null rather than throwing.
 */
package com.belletra.f3d.message;

import android.util.Log;

/**
 * supports single message, it can't handle another message if it handles one message.
 * 
 * 
 */
public final class SingleMessageHandler implements MessageHandler
{
    /**
     * Because -1 marks the slot empty, a message sent with id -1 is stored, yet hasMessage still
     * reports false and the next send overwrites it.
     */
    private int mMsgId = -1;
    private Object[] mMsgData;

    ///////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////
    @Override
    public final void sendMessage(final int msg, final Object data)
    {
        Object[] datas = new Object[]{data};
        sendMessage(msg, datas);
    }

    @Override
    public final void sendMessage(final int msg, final Object[] datas)
    {
        if (isHanldingMsg())
        {
            Log.d("ani3", "handlding msg: " + mMsgId + ", ignore msg: " + msg);
        }
        else
        {
            Log.d("ani3", "send msg: " + msg);
            mMsgId = msg;
            mMsgData = datas;
        }
    }

    @Override
    public boolean hasMessage()
    {
        return mMsgId != -1;
    }

    @Override
    public int getFirstMessageId()
    {
        return mMsgId;
    }

    @Override
    public Object[] getFirstMessageData()
    {
        return mMsgData;
    }

    @Override
    public void clearFirstMsg()
    {
        mMsgId = -1;
        mMsgData = null;
    }

    ///////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////
    private boolean isHanldingMsg()
    {
        return mMsgId != -1;
    }
}
