package com.lornelin.common.mobile.Entities;

public interface MyListener {

    /**
     * The data arrives as Object; the activity passes its whole CMECornerTabsData.
     */
    public void update(CMECornerType corner_program_overview, Object cmeCornerTabsData);

    public CMECornerType getCMECornerType();
    public void setCMECornerType(CMECornerType cornerType);
}
