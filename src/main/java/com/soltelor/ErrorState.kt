package com.soltelor

/**
 * A failed load as the view models publish it.
 */
class ErrorState(val error: Throwable)
