package com.alveren.core.entity.request;

/** One cart line sent with a store order confirm request. */
public class StoreGoodReq {
    private int id;
    private int num;
    private int price_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice_id(int price_id) {
        this.price_id = price_id;
    }
}
