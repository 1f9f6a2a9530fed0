/*
 * Sealed root of the SDK parameter types, so a when over SdkPar can be exhaustive.
 */
package com.quamevo.libs.sdk

sealed class SdkPar
