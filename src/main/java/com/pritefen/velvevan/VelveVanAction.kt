/*
 * Enumerates four actions: dismiss, login, save, or none.
 */
package com.pritefen.velvevan

enum class VelveVanAction{
    DISMISS,
    LOGIN,
    SAVE,
    NONE,
}
