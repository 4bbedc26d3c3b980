package com.sdk.inner.bean;

/**
 * The account's balances from sdk.info.getBoxBalance: coin (youbi, 平台币) and point (wallet).
 */
public class YouBiBalanceBean {
    /**
     * Both balances stay 0 until their setter runs.
     */
    private int coin;
    private int point;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
