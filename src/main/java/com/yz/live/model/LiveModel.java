/*
 * Holds one live as Gson parses it from the server's JSON, whose keys match the field names. It is
 * Serializable, so screens pass it as Intent extra "0".
 */
package com.yz.live.model;

import java.io.Serializable;

/**
 * One live as the server's list gives it; live_time is in epoch milliseconds.
 */
public class LiveModel implements Serializable {

    private int id;
    private int back_id;
    private String title;
    private String shop_name;
    private String cover;
    private int ban;
    /**
     * MainActivity files status 4 under history; in the tests, ShareActivity refuses lives with
     * ban 1 or status 1.
     */
    private int status;
    private long live_time;
    private int goods_num;

    public int getId() {
        return id;
    }

    public int getBack_id() {
        return back_id;
    }

    public String getTitle() {
        return title;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getCover() {
        return cover;
    }

    public int getBan() {
        return ban;
    }

    public int getStatus() {
        return status;
    }

    public long getLive_time() {
        return live_time;
    }

    public int getGoods_num() {
        return goods_num;
    }
}
