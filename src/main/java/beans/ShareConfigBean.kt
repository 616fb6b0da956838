package beans

class ShareConfigBean {
    var share: AllShareBean? = null
}
