/*
 * Imitates the channel SDK's pay order. Each setter stores its field, but only the order id, order
 * price and notify URL can be read back.
 */
package com.netease.yofun.external.data;

/**
 * Stand-in for the channel SDK's pay order (the channel's billing is not rebuilt): the fields that
 * this project sets.
 */
public class PayInfo {

    private String gameOrderId;
    private String goodsId;
    private String goodsName;
    private int goodsCount;
    private int goodsPrice;
    private int orderPrice;
    private int actualPrice;
    private String currency;
    private String notifyUrl;
    private String reserved;

    public void setGameOrderId(String v) { gameOrderId = v; }
    public void setGoodsId(String v) { goodsId = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setGoodsCount(int v) { goodsCount = v; }
    public void setGoodsPrice(int v) { goodsPrice = v; }
    public void setOrderPrice(int v) { orderPrice = v; }
    public void setActualPrice(int v) { actualPrice = v; }
    public void setCurrency(String v) { currency = v; }
    public void setNotifyUrl(String v) { notifyUrl = v; }
    public void setReserved(String v) { reserved = v; }

    public String getGameOrderId() { return gameOrderId; }
    public int getOrderPrice() { return orderPrice; }
    public String getNotifyUrl() { return notifyUrl; }
}
