package com.brisator.traffyreport.Util;

import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.List;

/** The place fields that the Places autocomplete screen is asked for. */
public class PlacesFieldSelector {

    public List<Place.Field> getAllFields() {
        // Only these fields come back. Reading any other field of the Place gives null.
        return Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
    }
}
