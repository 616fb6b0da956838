package com.dramerex.lib_coremodel

/** The app's settings: the servers default to this machine; a test may point them elsewhere. */
object CoreConfig {
    const val DEBUG = true

    @JvmField
    var API_BASE_URL = "http://localhost:8090/"

    @JvmField
    var SENSORS_SERVER_URL = "http://localhost:8106/sa"
}
