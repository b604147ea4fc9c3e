package com.brisator.traffyreport.activity

import androidx.appcompat.app.AppCompatActivity

// SHELL: to be completed (J11)
class ManageOrgActivityV2 : AppCompatActivity()
