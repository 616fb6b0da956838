package com.dramerex.lib_coremodel.util

import com.dramerex.lib_coremodel.bean.JumpUrlBean

object SpmUtils {
    @JvmStatic
    fun buildSpm(bean: JumpUrlBean): String =
        listOf(bean.origin, bean.origin_page, bean.origin_module, bean.origin_terms).filter { it.isNotEmpty() }.joinToString(".")
}
