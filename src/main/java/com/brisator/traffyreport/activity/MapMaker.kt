package com.brisator.traffyreport.activity

import androidx.appcompat.app.AppCompatActivity

// SHELL: to be completed (J9)
class MapMaker : AppCompatActivity()
