/*
 * Lists the game servers the parser can name, plus NOT_SET and ILLEGAL_VALUE entries; each
 * constant's ordinal follows its declaration order.
 */
package com.torbebex.blunderbase.matchparser

enum class GameServer {
    GAMMON_SITE,
    FIBS,
    TRUE_MONEY_GAMES,
    GRID_GAMMON,
    DAILY_GAMMON,
    NET_GAMMON,
    VOG,
    GAMMON_EMPIRE_PLAY65,
    CLUB_GAMES,
    PARTY_GAMMON,
    X_CITING_GAMES,
    BG_ROOM,
    DICE_ARENA,
    SAFE_HARBOR_GAMES,
    GAME_ACCOUNT,
    XG_MOBILE,
    BACKGAMMON_GALAXY,
    NOT_SET,
    ILLEGAL_VALUE
}
