/*
 * Parses a fixed-layout match header from a byte array into fields, reading in strict sequence
 * from one ByteArrayInputStream during construction. Each value is read in the record's byte
 * order, and reserved bytes are read and discarded so that later fields stay aligned. The version
 * value, read partway through, decides which trailing blocks are read: player ids, the bot flag
 * and strings, a time setting, ratings and ranks, and an annotation. Blocks a version lacks leave
 * their fields null. Private extension functions turn integer codes into enums, and verifyMagic
 * runs last.
 */
package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.play.GameVariant
import com.torbebex.blunderbase.io.readDouble
import com.torbebex.blunderbase.io.readFloat
import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readOleDate
import com.torbebex.blunderbase.io.readPrefixedString
import com.torbebex.blunderbase.io.readUInt32
import com.torbebex.blunderbase.io.readUnicodeShortString
import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * All parsing happens in init, so a header either comes out fully read or construction fails, for
 * example with IOException from verifyMagic.
 */
class MatchHeader(
    blob: ByteArray
) : Record {
    private val player1Name: String
    private val player2Name: String
    val revision: Int
    private val gameVariant: GameVariant
    private val isMoneyGame: Boolean
    val isCrawford: Boolean
    private val jacobyRule: Boolean
    private val autoDouble: Boolean
    private val cubeLimit: Double
    private val pointValue: Double
    private val player1Score: Int
    private val player2Score: Int
    private val timestamp: Long
    private val comment: String
    private val matchLength: Int
    private val player1Action: EvalLevel
    private val player2Action: EvalLevel
    private val hasCube: Boolean
    private val isBeaver: Boolean
    private val isRaccoon: Boolean
    private val siteName: String
    private val mode: GameMode
    private val isRecorded: Boolean
    private val eventName: String
    private val rating1: Int
    val version: Int
    /**
     * Read with readUInt32 into a Long so the comparison in verifyMagic works on the unsigned
     * value.
     */
    private val magic: Long
    private val gameLength: Int
    private val gameCount: Int
    private val seedValue: Int
    private val isComplete: Boolean
    private val isAnalysed: Boolean
    private val isRated: Boolean
    private val tutorLevel: Int
    private val cubeOwner: Int
    private val isTournament: Boolean
    private val player1Luck: Float
    private val player2Luck: Float
    private val currency: Currency
    private val player1Average: Float
    private val player2Average: Float
    private val site: GameServer
    // v8+
    private val player1Id: Int?
    private val player2Id: Int?
    // v24+
    private val isBotGame: Boolean?
    private val player1Country: String?
    private val player2Country: String?
    private val player1Club: String?
    private val player2Club: String?
    private val notes: String?
    // v25+
    private val extendedInfo: TimeSetting?
    // v26+
    private val player1Elo: Int?
    private val player2Elo: Int?
    private val player1Rank: Int?
    private val player2Rank: Int?
    // v30+
    private val annotation: String?

    init {
        // use closes the stream when parsing ends, including when verifyMagic throws. Because
        // every read advances the same stream, moving, adding or removing any read here shifts
        // every field after it.
        ByteArrayInputStream(blob).use { stream ->
            // reserved
            stream.readNBytes(9)
            // The number passed to readPrefixedString differs by field: 41 is used for each player
            // name and 129 for the comment, site name and event name.
            player1Name = stream.readPrefixedString(41)
            player2Name = stream.readPrefixedString(41)
            // reserved
            stream.read()
            revision = stream.readInt32()
            // An unknown variant code maps to ILLEGAL_VALUE instead of throwing, so parsing goes
            // on; toMode, toSite and toCurrency treat unknown codes the same way.
            gameVariant = ( stream.readInt32() ).toVariant()
            // Each single-byte flag is true for any nonzero byte, so 1 and 255 both read as true.
            isMoneyGame = stream.read() != 0
            isCrawford = stream.read() != 0
            jacobyRule = stream.read() != 0
            autoDouble = stream.read() != 0
            cubeLimit = stream.readDouble()
            pointValue = stream.readDouble()
            player1Score = stream.readInt32()
            player2Score = stream.readInt32()
            timestamp = stream.readOleDate()
            comment = stream.readPrefixedString(129)
            // reserved
            stream.readNBytes(3)
            matchLength = stream.readInt32()
            player1Action = EvalLevel.fromCode( stream.readInt32() )
            player2Action = EvalLevel.fromCode( stream.readInt32() )
            hasCube = stream.read() != 0
            isBeaver = stream.read() != 0
            isRaccoon = stream.read() != 0
            siteName = stream.readPrefixedString(129)
            mode = ( stream.readInt32() ).toMode()
            isRecorded = stream.read() != 0
            eventName = stream.readPrefixedString(129)
            // reserved
            stream.readNBytes(2)
            rating1 = stream.readInt32()
            // This value controls the optional blocks read after the site code; version 8 adds
            // ids, 24 strings, 25 time settings, 26 ratings and 30 an annotation.
            version = stream.readInt32()
            magic = stream.readUInt32()
            gameLength = stream.readInt32()
            gameCount = stream.readInt32()
            seedValue = stream.readInt32()
            isComplete = stream.read() != 0
            isAnalysed = stream.read() != 0
            isRated = stream.read() != 0
            // reserved
            stream.read()
            tutorLevel = stream.readInt32()
            cubeOwner = stream.readInt32()
            isTournament = stream.read() != 0
            // reserved
            stream.readNBytes(3)
            player1Luck = stream.readFloat()
            player2Luck = stream.readFloat()
            currency = ( stream.readInt32() ).toCurrency()
            player1Average = stream.readFloat()
            player2Average = stream.readFloat()
            site = ( stream.readInt32() ).toSite()
            // v8+
            if ( version >= 8 ) {
                player1Id = stream.readInt32()
                player2Id = stream.readInt32()
            } else {
                player1Id = null
                player2Id = null
            }
            // v24+
            if ( version >=24 ) {
                isBotGame = ( stream.read()!=0 )
                // reserved
                stream.readNBytes(1)
                player1Country = stream.readUnicodeShortString()
                player2Country = stream.readUnicodeShortString()
                player1Club = stream.readUnicodeShortString()
                player2Club = stream.readUnicodeShortString()
                notes = stream.readUnicodeShortString()
            } else {
                isBotGame = null
                // reserved
                stream.read()
                player1Country = null
                player2Country = null
                player1Club = null
                player2Club = null
                notes = null
            }
            // v25+
            if ( version >=25 ) {
                val typeCode = stream.readInt32()
                val perGame = stream.read()!=0
                // Reserved - 3 bytes
                stream.readNBytes(3)
                val time1 = stream.readInt32()
                val time2 = stream.readInt32()
                val penalty = stream.readInt32()
                val timeLeft1 = stream.readInt32()
                val timeLeft2 = stream.readInt32()
                val penaltyMoney = stream.readInt32()
                // The arguments follow the read order, so the TimeSetting constructor's parameter
                // order must match the stream layout.
                extendedInfo = TimeSetting(
                    typeCode,
                    perGame,
                    time1,
                    time2,
                    penalty,
                    timeLeft1,
                    timeLeft2,
                    penaltyMoney
                )
            } else {
                extendedInfo = null
            }
            // v26+
            if ( version >= 26 ) {
                player1Elo = stream.readInt32()
                player2Elo = stream.readInt32()
                player1Rank = stream.readInt32()
                player2Rank = stream.readInt32()
            } else {
                player1Elo = null
                player2Elo = null
                player1Rank = null
                player2Rank = null
            }
            // v30+
            annotation = if ( version >= 30 ) {
                stream.readUnicodeShortString()
            } else {
                null
            }
            // The check runs after every field is read, so a wrong magic still consumes the whole
            // blob before construction fails with IOException.
            verifyMagic()
        }
    }

    /**
     * Codes 0 to 6 map to named modes and -1 to NOT_SET; any other code, such as 7 or -2, becomes
     * ILLEGAL_VALUE.
     */
    private fun ( Int ).toMode(): GameMode {
        return when (this) {
            0 -> GameMode.FREE
            1 -> GameMode.TUTOR
            2 -> GameMode.TEACHING
            3 -> GameMode.COACHING
            4 -> GameMode.COMPETITION
            5 -> GameMode.IRONMAN
            6 -> GameMode.CUSTOM
            -1 -> GameMode.NOT_SET
            else -> GameMode.ILLEGAL_VALUE
        }
    }

    /**
     * No case exists for 3, so 3, -1 and any code other than 0, 1, 2 or 4 yield ILLEGAL_VALUE.
     * Unlike toMode and toSite, there is no NOT_SET value here.
     */
    private fun ( Int ).toVariant(): GameVariant {
        return when (this) {
            0 -> GameVariant.BACKGAMMON
            1 -> GameVariant.NACKGAMMON
            2 -> GameVariant.HYPERGAMMON
            4 -> GameVariant.LONGGAMMON
            else -> GameVariant.ILLEGAL_VALUE
        }
    }

    /**
     * Codes 0 to 15 and 18 have named servers and -1 is NOT_SET; 16 and 17, which have no entry,
     * fall to ILLEGAL_VALUE like any other unlisted code.
     */
    private fun ( Int ).toSite(): GameServer {
        return when (this) {
            0 -> GameServer.GAMMON_SITE
            1 -> GameServer.FIBS
            2 -> GameServer.TRUE_MONEY_GAMES
            3 -> GameServer.GRID_GAMMON
            4 -> GameServer.DAILY_GAMMON
            5 -> GameServer.NET_GAMMON
            6 -> GameServer.VOG
            7 -> GameServer.GAMMON_EMPIRE_PLAY65
            8 -> GameServer.CLUB_GAMES
            9 -> GameServer.PARTY_GAMMON
            10-> GameServer.X_CITING_GAMES
            11-> GameServer.BG_ROOM
            12-> GameServer.DICE_ARENA
            13-> GameServer.SAFE_HARBOR_GAMES
            14-> GameServer.GAME_ACCOUNT
            15-> GameServer.XG_MOBILE
            18-> GameServer.BACKGAMMON_GALAXY
            -1-> GameServer.NOT_SET
            else -> GameServer.ILLEGAL_VALUE
        }
    }

    /**
     * Only 0 to 5 are named; every other code, -1 included, becomes ILLEGAL_VALUE.
     */
    private fun ( Int ).toCurrency(): Currency {
        return when (this) {
            0 -> Currency.DOLLAR
            1 -> Currency.EURO
            2 -> Currency.STERLING_POUNDS
            3 -> Currency.JAPANESE_YEN
            4 -> Currency.SWISS_FRANC
            5 -> Currency.CANADIAN_DOLLAR
            else -> Currency.ILLEGAL_VALUE
        }
    }

    /**
     * Compares the unsigned magic value with a fixed constant. On a mismatch it throws IOException
     * carrying the value that was read, which aborts the MatchHeader constructor.
     */
    private fun verifyMagic() {
        if( magic != 0x494C4D44L ) {
            throw IOException( "Wrong magic number in Match Header Record: ${ magic }" )
        }
    }
}
