/*
 * Callback through which a saved image is handed back as a String.
 */
package com.valnovel.notebook.imagetools

interface ImageString
{
    fun onSavedImage(theimagestring: String)
}
