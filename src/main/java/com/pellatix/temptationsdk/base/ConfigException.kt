/*
 * Plain exception type that carries only a message string.
 */
package com.pellatix.temptationsdk.base

class ConfigException(message: String) : Exception(message)
