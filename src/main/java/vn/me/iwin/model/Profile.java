/*
 * Player profile whose setters keep derived fields in step: points fill score with level progress,
 * and coins refresh two display strings through AppUtils.formatNumber.
 */
package vn.me.iwin.model;

import vn.me.iwin.util.AppUtils;

public final class Profile {

    public String name;
    public int id;
    public short avatarId;
    public boolean online;
    public byte status;
    private long coins;
    public RectInfo score;
    private int points;
    public String moneyText;
    public String winText;
    public AccountInfo accountInfo;

    private String shortName;

    public Profile() {
        score = new RectInfo();
    }

    public final int getPoints() {
        return points;
    }

    /**
     * Subtracts 100, 200, 300 and so on while the remainder stays non-negative; 350 leaves 50
     * after two steps, giving top 50, left 3, right 300 and bottom 50*100/300 = 16, the percent
     * toward the next step.
     */
    public final void setPoints(int value) {
        // set point
        points = value;
        int i = 1;
        int r = -1;
        do {
            r = value - i * 100;
            if (r >= 0) {
                value = r;
                i++;
            }
        } while (r >= 0);
        score.top = value;
        score.left = i;
        score.right = 100 * i;
        score.bottom = (value * 100) / (100 * i);
    }

    public final void setCoins(long value) {
        // set coins
        coins = value;
        String cashStr = AppUtils.formatNumber(coins);
        moneyText = cashStr + " " + "$";
        winText = cashStr + " " + "win";
    }

    public final long getCoins() {
        return coins;
    }

    /**
     * Goes through setCoins so moneyText and winText follow the new total.
     */
    public final void addCoins(long value) {
        setCoins(coins + value);
    }

    /**
     * Keeps the derived short name in step with name.
     */
    public final void setName(String value) {
        name = value;
        shortName = AppUtils.truncateName(value);
    }

    @Override
    public final String toString() {
        return name;
    }
}
