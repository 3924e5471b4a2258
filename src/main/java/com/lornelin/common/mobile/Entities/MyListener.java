/*
 * Receiver of data updates that also stores which data kind it is waiting for.
 */
package com.lornelin.common.mobile.Entities;

public interface MyListener {

    public void update(CMECornerType type, Object cmeCornerTabsData);

    public CMECornerType getCMECornerType();
    public void setCMECornerType(CMECornerType cornerType);
}
