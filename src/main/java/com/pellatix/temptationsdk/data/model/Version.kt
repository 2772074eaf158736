package com.pellatix.temptationsdk.data.model

/**
 * A dotted version such as 1.10.2, compared part by part as numbers; missing parts count as 0.
 */
class Version private constructor(private val parts: List<Int>) : Comparable<Version> {

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val difference = parts.getOrElse(i) { 0 } - other.parts.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }

    companion object {
        /**
         * Non-numeric text in a part (such as 2-beta) keeps only its leading digits.
         */
        fun fromString(version: String): Version =
            Version(version.split(".").map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 })
    }
}
