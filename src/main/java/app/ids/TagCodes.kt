package app.ids

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Four-character box types of ISO/MP4 containers, read as big-endian Ints
 */
object TagCodes {
    /**
     * Reads only the first four bytes; extra bytes are ignored, and fewer than four throw
     * BufferUnderflowException.
     */
    fun bytesToInt(byteArray: ByteArray): Int {
        return ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN).int
    }
    /**
     * Each tag's first character becomes the most significant byte, matching box headers read as
     * big-endian Ints.
     */
    val free = bytesToInt(byteArrayOf(0x66, 0x72, 0x65, 0x65))  // tag 'free'
    val junk = bytesToInt(byteArrayOf(0x6A, 0x75, 0x6E, 0x6B))  // tag 'junk'
    val mdat = bytesToInt(byteArrayOf(0x6D, 0x64, 0x61, 0x74))  // tag 'mdat'
    val moov = bytesToInt(byteArrayOf(0x6D, 0x6F, 0x6F, 0x76))  // tag 'moov'
    val pnot = bytesToInt(byteArrayOf(0x70, 0x6E, 0x6F, 0x74))  // tag 'pnot'
    val skip = bytesToInt(byteArrayOf(0x73, 0x6B, 0x69, 0x70))  // tag 'skip'
    val wide = bytesToInt(byteArrayOf(0x77, 0x69, 0x64, 0x65))  // tag 'wide'
    /**
     * Case matters here: 'PICT' is uppercase and would not match a lowercase tag.
     */
    val pict = bytesToInt(byteArrayOf(0x50, 0x49, 0x43, 0x54))  // tag 'PICT'
    val ftyp = bytesToInt(byteArrayOf(0x66, 0x74, 0x79, 0x70))  // tag 'ftyp'
    val uuid = bytesToInt(byteArrayOf(0x75, 0x75, 0x69, 0x64))  // tag 'uuid'
    val cmov = bytesToInt(byteArrayOf(0x63, 0x6D, 0x6F, 0x76))  // tag 'cmov'
    val stco = bytesToInt(byteArrayOf(0x73, 0x74, 0x63, 0x6F))  // tag 'stco'
    val co64 = bytesToInt(byteArrayOf(0x63, 0x6F, 0x36, 0x34))  // tag 'co64'
}
