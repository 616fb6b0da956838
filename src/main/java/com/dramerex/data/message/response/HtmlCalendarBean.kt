package com.dramerex.data.message.response

class HtmlCalendarBean {
    var title: String = ""
    var content: String = ""
    var startTime: String = ""
}
