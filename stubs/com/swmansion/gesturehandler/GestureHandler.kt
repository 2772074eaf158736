/*
 * Stand-in for react-native-gesture-handler's native side, an npm library whose Android code has no
 * Maven artifact: only the types the app names. Gestures themselves are recognised by the library on a
 * device; here nothing is.
 */
package com.swmansion.gesturehandler

abstract class GestureHandler<T : GestureHandler<T>>
