package com.brisator.traffyreport.fragment

import androidx.fragment.app.Fragment

/**
 * A simple [Fragment] subclass.
 *
 */
class FragmentNotification : Fragment()
