package beans

class AllShareBean {
    var title: String = ""
    var content: String = ""
    var imgUrl: String = ""
    var linkUrl: String = ""
    var wxMiniProgramUrl: String = ""
}
