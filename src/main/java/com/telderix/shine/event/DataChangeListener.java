/*
 * Callback receiving a DataChangeEvent together with a position and an isLong flag.
 */
package com.telderix.shine.event;

public interface DataChangeListener {
    void dataChange(DataChangeEvent dataChangeEvent, int position, boolean isLong);
}
