/*
 * Formats a greeting, so sayHello("Android 34") returns "Hello, Android 34!".
 */
package com.galtezo.app

fun sayHello(to: String): String = "Hello, $to!"
