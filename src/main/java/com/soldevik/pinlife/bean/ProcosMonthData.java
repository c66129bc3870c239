/*
 * An Entry for one month's payment record, holding a year, a month, a payment status and a
 * selected flag. The status starts as STATUS_NOT_PAY and the selection starts as false.
 */
package com.soldevik.pinlife.bean;

/**
 * 月份数据
 *
 */
public class ProcosMonthData extends Entry{

    private static final long serialVersionUID = -8084464654641635026L;

    public static final int STATUS_ARREARS = 0;     // 0欠费
    public static final int STATUS_PAID = 1;        // 1已缴费
    public static final int STATUS_NOT_PAY = 2;     // 2未交费

    private int mMonth;
    private int mYear;
    private int mStatus = STATUS_NOT_PAY;
    private Boolean mSelected = false;

    /**
     * 获取月份
     * @return
     */
    public int getMonth() {
        return mMonth;
    }
    /**
     * 设置月份
     */
    public void setMonth(int month) {
        this.mMonth = month;
    }

    /**
     * 获取年份
     * @return
     */
    public int getYear() {
        return mYear;
    }
    /**
     * 设置年份
     */
    public void setYear(int year) {
        this.mYear = year;
    }

    /**
     * 获取状态
     * @return
     */
    public int getStatus() {
        return mStatus;
    }
    /**
     * 设置状态
     */

    public void setStatus(int status) {
        this.mStatus = status;
    }
    public Boolean getSelected() {
        return mSelected;
    }

    public void setSelected(Boolean selected) {
        this.mSelected = selected;
    }

    /**
     * Flattens year and month into one month count, so two records can be compared or subtracted.
     * For example, year 10 month 3 gives 3 + 10*12 = 123, and month 4 of the same year gives 124.
     */
    public int getAllMonth() {
        return mMonth + mYear * 12;
    }
}
