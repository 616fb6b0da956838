package com.dramerex.lib_coremodel.bean

import java.io.Serializable

class JumpUrlBean : Serializable {
    var origin_module: String = ""
    var origin_page: String = ""
    var origin_terms: String = ""
    var origin: String = ""
    var origin_spm: String = ""
}

class OriginData : Serializable {
    var spm: String = ""
    var origin_spm: String = ""
}

class SystemAdBean {
    var business_module: String? = null
    var page_type: String? = null
    var item_id: String? = null
    var item_type: String? = null
    var `$title`: String? = null
    var `$element_name`: String? = null
    var `$element_position`: String? = null
}

class WebFileBean : Serializable {
    var fileType: String = ""
    var name: String = ""
    var url: String = ""
}

class WebJsCommonData

class WebPayInfoBean {
    var orderNo: String = ""
    var title: String = ""
    var price: String = ""
}
