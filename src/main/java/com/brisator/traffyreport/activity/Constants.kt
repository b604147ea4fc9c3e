/*
 * Holds two app-wide string constants, a Places API key and a channel id.
 */
package com.brisator.traffyreport.activity

object Constants {
    const val PLACES_API_KEY = "YOUR_PLACES_API_KEY"
    const val CHANNEL_ID = "YOUR_CHANNEL_ID"
}
