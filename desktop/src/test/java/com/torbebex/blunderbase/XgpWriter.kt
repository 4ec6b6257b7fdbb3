package com.torbebex.blunderbase

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** Builds eXtreme Gammon position files (`.xgp`) in the layout read by `FileReader`. */
object XgpWriter {

    /** The backgammon starting position, as `Board.INITIAL_CHECKERS`. */
    val START: IntArray = intArrayOf(0, -2, 0, 0, 0, 0, 5, 0, 3, 0, 0, 0, -5, 5, 0, 0, 0, -3, 0, -5, 0, 0, 0, 0, 2, 0)

    /**
     * Each record is one zeroed chunk of this size; fields not written stay 0.
     */
    private const val CHUNK_SIZE = 2560
    private const val HEADER_SIZE = 4136
    private const val ENTRY_SIZE = 532
    private const val TRAILER_SIZE = 36
    private const val MAGIC = 0x484D4752

    /** One checker-play position (record type 3, MoveRecord): `checkers` before the move, dice, candidate moves each given as its list of (from, to) point pairs (1-based points as CheckerPlay uses: from in 1..25, to in 0..24, to 0 = borne off) with its equity; `played` = index in `candidates` of the move that was played. */
    fun checkerPlay(
        checkers: IntArray,
        dice: Pair<Int, Int>,
        candidates: List<Pair<List<Pair<Int, Int>>, Float>>,
        played: Int,
    ): ByteArray {
        // These limits keep every slot inside the chunk: 32 boards at 192 + 26 * i end at 1024,
        // where the move bytes start, and the last equity ends at 2304.
        require(candidates.size in 1..32) { "1 to 32 candidates needed, got ${candidates.size}" }
        require(played in candidates.indices) { "played index $played out of range" }
        // moveSlots has four (from, to) slots per candidate.
        require(candidates.all { it.first.size <= 4 }) { "at most 4 checker moves per candidate" }
        val boards = candidates.map { (moves, _) -> boardAfter(checkers, moves) }
        return chunk(3).apply {
            putBoard(9, checkers)
            putBoard(35, boards[played])
            putInt(64, 1)
            // The played move goes in as ints, each candidate's moves below as bytes, eight per
            // candidate. Example: 13/10, 10/9 gives 12, 9, 9, 8, -1, -1, -1, -1.
            moveSlots(candidates[played].first).forEachIndexed { k, point -> putInt(68 + 4 * k, point) }
            putInt(100, dice.first)
            putInt(104, dice.second)
            putInt(120, candidates.size)
            putBoard(124, checkers)
            putInt(152, dice.first)
            putInt(156, dice.second)
            putInt(188, candidates.size)
            candidates.forEachIndexed { i, (moves, equity) ->
                putBoard(192 + 26 * i, boards[i])
                moveSlots(moves).forEachIndexed { k, point -> put(1024 + 8 * i + k, point.toByte()) }
                putFloat(1408 + 28 * i + 24, equity)
            }
        }.array()
    }

    /** One cube-decision position (record type 2, MatchRecord with PLAYER_ONE on roll, doubled, not taken): the three equities no double / double-take / double-pass; a negative `cube` is owned by the opponent. */
    fun cubeDecision(checkers: IntArray, noDouble: Float, doubleTake: Float, doublePass: Float, cube: Int = 1): ByteArray =
        chunk(2).apply {
            putInt(12, 1)
            putInt(16, 1)
            putBoard(36, checkers)
            putBoard(64, checkers)
            // The cube value is stored unsigned; ownership by the opponent is the separate -1.
            putInt(104, Math.abs(cube))
            if (cube < 0) putInt(108, -1)
            putInt(112, 1)
            putFloat(152, noDouble)
            putFloat(156, doubleTake)
            putFloat(160, doublePass)
        }.array()

    /** Wraps record chunks into a whole .xgp file; with corruptCrc the trailer's checksum is wrong. */
    fun xgp(records: ByteArray, corruptCrc: Boolean = false): ByteArray {
        // The index is empty; only the records carry positions.
        val index = ByteArray(0)
        val storedIndex = deflate(index)
        val storedRecords = deflate(records)
        val archive = storedIndex + storedRecords
        // The records entry starts right after the stored index in the archive section.
        val registry = entry("temp.xgi", index, storedIndex, 0) +
            entry("temp.xg", records, storedRecords, storedIndex.size)
        // The checksum covers archive and registry; inverting every bit guarantees a mismatch.
        val checksum = crc32(archive + registry).toInt().let { if (corruptCrc) it.inv() else it }
        val header = buffer(HEADER_SIZE).putInt(0, MAGIC).array()
        val trailer = buffer(TRAILER_SIZE).apply {
            putInt(0, checksum)
            putInt(4, 2)
            putInt(12, registry.size)
            putInt(16, archive.size)
        }.array()
        return header + archive + registry + trailer
    }

    /** The board after applying `moves` to `checkers`, hitting single opponent checkers to the bar. */
    private fun boardAfter(checkers: IntArray, moves: List<Pair<Int, Int>>): IntArray =
        checkers.copyOf().also { board ->
            moves.forEach { (from, to) ->
                board[from]--
                if (to > 0) {
                    // A single opponent checker is hit: the point empties and index 0 takes it.
                    if (board[to] == -1) {
                        board[to] = 0
                        board[0]--
                    }
                    board[to]++
                }
            }
        }

    /** The four 0-based (from, to) slots of a move, padded with -1. */
    private fun moveSlots(moves: List<Pair<Int, Int>>): List<Int> =
        (0 until 4).flatMap { k -> moves.getOrNull(k)?.let { (from, to) -> listOf(from - 1, to - 1) } ?: listOf(-1, -1) }

    /** One registry entry for `data` stored as `stored` at `start` in the archive section. */
    private fun entry(name: String, data: ByteArray, stored: ByteArray, start: Int): ByteArray =
        buffer(ENTRY_SIZE).apply {
            // The name length is a single byte.
            put(0, name.length.toByte())
            name.encodeToByteArray().copyInto(array(), 1)
            putInt(512, data.size)
            putInt(516, stored.size)
            putInt(520, start)
            putInt(524, crc32(data).toInt())
        }.array()

    /** An empty record chunk of the given record type. */
    private fun chunk(type: Int): ByteBuffer = buffer(CHUNK_SIZE).put(8, type.toByte())

    /** A zeroed little-endian buffer. */
    private fun buffer(size: Int): ByteBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    /** Writes the 26 checker counts as int8 at `offset`. */
    private fun ByteBuffer.putBoard(offset: Int, board: IntArray) =
        board.forEachIndexed { i, count -> put(offset + i, count.toByte()) }

    /** Zlib-compresses `data`. */
    private fun deflate(data: ByteArray): ByteArray =
        ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(data) } }.toByteArray()

    /** The CRC32 of `data`. */
    private fun crc32(data: ByteArray): Long = CRC32().apply { update(data) }.value
}
