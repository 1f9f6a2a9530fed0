/*
 * Exception for an unusable remote that carries only a message.
 */
package com.quamevo.libs.api

class UnusableRemoteException(message: String) : Exception(message)
