package com.brisator.traffyreport.activity

/**
 * Holds the organisation form whose map section (place picker, radius slider, problem dialog) the
 * split-out listeners work on.
 */
internal class MapSectionHolder(val activity: CreateOrgActivity)
