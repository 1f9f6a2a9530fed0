/*
 * Exception for an unusable response that carries only a message.
 */
package com.quamevo.libs.api

class UnusableResponseException(message: String) : Exception(message)
