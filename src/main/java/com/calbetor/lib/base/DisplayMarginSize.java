/*
 * Holds four safe-area margins plus a status flag for NotchUtils, which fills it and reads back
 * top, left, bottom and right. A new instance has all margins at 0 and status 1, and that is what
 * the helpers return when they find no cutout.
 */
package com.calbetor.lib.base;

public class DisplayMarginSize {

    private int top = 0;
    private int left = 0;
    private int bottom = 0;
    private int right = 0;

    /**
     * 是否获取到当前屏幕信息
     * 1:没有刘海屏、或获取不到，0：获取到了
     */
    private int notchStatus = 1;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * This is the only accessor for the flag, and there is no getter, so its value shows up only
     * through toString.
     */
    public void setNotchStatus(int notchStatus) {
        this.notchStatus = notchStatus;
    }

    @Override
    public String toString() {
        return "DisplayMarginSize{" +
                "top=" + top +
                ", left=" + left +
                ", bootom=" + bottom +
                ", right=" + right +
                ", notchStatus=" + notchStatus +
                '}';
    }
}
