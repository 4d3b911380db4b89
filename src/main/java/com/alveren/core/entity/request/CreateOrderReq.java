/*
 * Carries the values sent when placing an order: address id, source tag, shop and store type,
 * points, ticket id, a remark, an image string and two item lists. The list element types are
 * nested classes of OrderConfirmEntity, so changing those classes changes the shape of this
 * request. It is a plain holder with getters and setters and no checks; unset Strings and lists
 * are null and unset ints are 0.
 */
package com.alveren.core.entity.request;

import com.alveren.core.entity.order.OrderConfirmEntity;

import java.util.List;

public class CreateOrderReq {

    private String addr_id;
    private String from;
    private int shop_id;
    private int store_type;
    /**
     * Its element type is ExchangesEntity, separate from the ProductEntity type used by products.
     */
    private List<OrderConfirmEntity.DataEntity.ExchangesEntity> huangou;

    /**
     * getRx_img and setRx_img come before the rx_img declaration further down, which Java permits.
     */
    public String getRx_img() {
        return rx_img;
    }

    public void setRx_img(String rx_img) {
        this.rx_img = rx_img;
    }

    public List<OrderConfirmEntity.DataEntity.ExchangesEntity> getHuangou() {
        return huangou;
    }

    public void setHuangou(List<OrderConfirmEntity.DataEntity.ExchangesEntity> huangou) {
        this.huangou = huangou;
    }

    private List<OrderConfirmEntity.DataEntity.ProductEntity> products;
    private String points;
    private String tickid;
    private String remark;

    private String rx_img;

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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public List<OrderConfirmEntity.DataEntity.ProductEntity> getProducts() {
        return products;
    }

    public void setProducts(List<OrderConfirmEntity.DataEntity.ProductEntity> products) {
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
}
