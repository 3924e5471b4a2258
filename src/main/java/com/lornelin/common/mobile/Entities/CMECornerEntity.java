/*
 * Lets a host hold one listener and push data to it.
 */
package com.lornelin.common.mobile.Entities;

public interface CMECornerEntity {

void registerListener(MyListener listener);

    void notifyforUpdate();
}
