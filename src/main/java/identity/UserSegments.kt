package identity

/**
 * The answer of a site-group segment query: the segments the user is in.
 */
data class UserSegments(val segments: List<Segment>) {
    data class Segment(val id: String)
}
