/*
 * A Flag implementation constructed from a single boolean argument.
 */
package app.flags

import cm.Flag

class BooleanFlag(enabled: Boolean) : Flag
