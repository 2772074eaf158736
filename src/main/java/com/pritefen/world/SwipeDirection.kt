/*
 * Enum for a left or right swipe direction.
 */
package com.pritefen.world

enum class SwipeDirection {
	LEFT,
	RIGHT
}
