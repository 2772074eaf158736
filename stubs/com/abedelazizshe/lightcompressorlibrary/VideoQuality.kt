// Stand-in for LightCompressor's VideoQuality (com.github.AbedElazizShe:LightCompressor, served only
// by JitPack, not here): the quality levels the app's CompressionConfig names.
package com.abedelazizshe.lightcompressorlibrary

enum class VideoQuality { VERY_HIGH, HIGH, MEDIUM, LOW, VERY_LOW }
