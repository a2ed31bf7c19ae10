/*
 * Carries the list for the message screen; in test mode the constructor builds thirty sample
 * messages so the list has data without a server.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanMessage;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;
import java.util.Random;

/**
 * 消息中心-res
 */
public class MessageListResponse extends PxHttpResponse{
    private ArrayList<BeanMessage> messageList = new ArrayList<>();

    public MessageListResponse() {
        if(PxApplication.isTest()){
            for(int i = 0;i < 30;i ++){
                // Each sample time is now minus a random 0 to 9998 seconds, so the messages span
                // up to about 2.8 hours back; the 1000L keeps the product in long arithmetic.
                BeanMessage beanMessage = new BeanMessage(i+"","我的消息"+i,"您有最新的系统消息"+i,
                        System.currentTimeMillis() - new Random().nextInt(9999) * 1000L,1);
                messageList.add(beanMessage);
            }
        }
    }

    public ArrayList<BeanMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<BeanMessage> messageList) {
        this.messageList = messageList;
    }
}
