package com.brisator.traffyreport.fragment

import androidx.fragment.app.Fragment

// SHELL: to be completed (J14)
class FragmentProfile : Fragment()
