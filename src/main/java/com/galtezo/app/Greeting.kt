/*
 * Builds a greeting that names the current platform, using getPlatform and sayHello.
 */
package com.galtezo.app

class Greeting {
    private val platform: Platform = getPlatform()

    fun greet(): String {
        return sayHello(platform.name)
    }
}
