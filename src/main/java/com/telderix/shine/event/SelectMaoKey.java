/*
 * Callback that hands a single selected word to its implementer.
 */
package com.telderix.shine.event;

public interface SelectMaoKey {
    void selectKeyWord(String word);
}
