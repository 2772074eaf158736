// Stand-in for the recommendations SDK's theme enum (minified package `np`): the SDK isn't served
// by any registry. Only the values the React Native wrapper names.
package np

enum class RecommendationsTheme {
    AUTOMATIC,
    LIGHT,
    DARK,
}
