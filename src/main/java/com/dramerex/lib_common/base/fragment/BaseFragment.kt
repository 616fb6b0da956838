package com.dramerex.lib_common.base.fragment

import android.app.Activity
import android.app.Fragment

open class BaseFragment : Fragment() {

    fun requireActivity(): Activity = activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")
}
