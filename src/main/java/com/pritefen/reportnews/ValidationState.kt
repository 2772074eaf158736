/*
 * Two-state result of a validation check: valid or invalid.
 */
package com.pritefen.reportnews

enum class ValidationState {
    VALID, INVALID
}
