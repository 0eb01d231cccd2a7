package com.soltelor

/**
 * A server answer whose header code is not 0.
 */
class BusinessError(val code: Int, message: String) : Exception(message)
