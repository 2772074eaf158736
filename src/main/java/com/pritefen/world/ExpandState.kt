/*
 * Enum with two states, expanded and collapsed.
 */
package com.pritefen.world

enum class ExpandState {
	EXPAND,
	COLLAPSE
}
