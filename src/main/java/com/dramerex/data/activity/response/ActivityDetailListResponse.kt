package com.dramerex.data.activity.response

class ActivityDetailListResponse {
    var data: List<ActivityDetail> = emptyList()

    class ActivityDetail {
        var enrollButtonText: String = ""
        var templateKey: String? = null
        var modules: List<Module> = emptyList()
        var detailButton: List<DetailButton> = emptyList()
    }

    class Module {
        var isShow: Boolean = false
        var type: String = ""
        var param: Param = Param()
    }

    class Param {
        var contentM: String = ""
    }

    class DetailButton {
        var channel: String = ""
        var title: String = ""
        var type: String = ""
        var imgUrl: String = ""
        var linkUrl: String = ""
    }
}
