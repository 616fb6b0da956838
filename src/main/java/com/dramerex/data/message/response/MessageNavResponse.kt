package com.dramerex.data.message.response

import java.io.Serializable

class MessageNavResponse : Serializable {
    var title: String = ""
    var type: String = ""
    var content: String = ""
    var originSpm: String = ""
}
