/*
 * Request holder for placing a store order. It has the same address, points, ticket, remark, store
 * type and shop fields as CreateOrderReq, but no source, exchange-list or image fields. Its
 * products list uses StoreOrderConfirmEntity's ProductEntity type, so it cannot take the item list
 * of a CreateOrderReq. Unset Strings and lists are null and unset ints are 0.
 */
package com.alveren.core.entity.request;

import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;

import java.util.List;

public class CreateStoreOrderReq {

    private String addr_id;
    private List<StoreOrderConfirmEntity.DataEntity.ProductEntity> products;
    private String points;
    private String tickid;
    private String remark;
    /**
     * store_type and shop_id are ints, so 0 is both the default and a value that could be sent.
     */
    private int store_type;
    private int shop_id;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public List<StoreOrderConfirmEntity.DataEntity.ProductEntity> getProducts() {
        return products;
    }

    public void setProducts(List<StoreOrderConfirmEntity.DataEntity.ProductEntity> products) {
        this.products = products;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTickid() {
        return tickid;
    }

    public void setTickid(String tickid) {
        this.tickid = tickid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStore_type() {
        return store_type;
    }

    public void setStore_type(int store_type) {
        this.store_type = store_type;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
}
