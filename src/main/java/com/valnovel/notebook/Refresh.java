/*
 * Declares a single callback, refresh, taking no arguments and returning nothing.
 */
package com.valnovel.notebook;

public interface Refresh {

    void refresh();

}
