package com.yz.live.model.chat;

/**
 * A chat message saying that viewers are going to buy.
 */
public class CustomMsgBuy {

    private String nickname;
    private int count;

    public String getNickname() {
        return nickname;
    }

    public int getCount() {
        return count;
    }
}
