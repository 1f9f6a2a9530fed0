/*
 * Exception for API failures that carries only a message, no cause.
 */
package com.quamevo.libs.api

class ApiException(message: String) : Exception(message)
