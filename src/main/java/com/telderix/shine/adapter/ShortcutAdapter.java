/*
 * Declares an empty class with no fields, no methods and no supertype beyond Object.
 */
package com.telderix.shine.adapter;

public class ShortcutAdapter {
}
