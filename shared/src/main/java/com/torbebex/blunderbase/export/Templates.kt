package com.torbebex.blunderbase.export

/**
 * JSON of the Anki collection row (`col`): configuration, note type, deck and deck options.
 * DeckWriter replaces the placeholders `%%` (current note type), `%%model%%`, `%%deck%%`, `%%modDate%%` and `%%name%%`.
 */
object Templates {

    /**
     * Every "%%" here is replaced by the note type id, so adding another "%%" would be replaced
     * too. activeDecks and curDeck refer to the deck with id 1 in deck().
     */
    fun config() = """
        {"nextPos": 1, "estTimes": true, "activeDecks": [1], "sortType": "noteFld", "timeLim": 0,
         "sortBackwards": false, "addToCur": true, "curDeck": 1, "newBury": true, "newSpread": 0,
         "dueCounts": true, "curModel": "%%", "collapseTime": 1200}
    """.trimIndent()

    // three fields (id, position, evaluation) and one card: the position as question, the evaluation as answer
    fun model() = """
        {"%%model%%": {"id": %%model%%, "name": "%%name%%", "type": 0, "mod": %%modDate%%, "usn": -1,
         "sortf": 0, "did": 1, "tags": [], "vers": [], "req": [[0, "any", [1]]],
         "flds": [
          {"name": "Id", "ord": 0, "sticky": false, "rtl": false, "font": "Arial", "size": 20, "media": []},
          {"name": "Position", "ord": 1, "sticky": false, "rtl": false, "font": "Arial", "size": 20, "media": []},
          {"name": "Evaluation", "ord": 2, "sticky": false, "rtl": false, "font": "Arial", "size": 20, "media": []}],
         "tmpls": [{"name": "Card 1", "ord": 0, "qfmt": "{{Position}}", "afmt": "{{Evaluation}}",
          "did": null, "bqfmt": "", "bafmt": ""}],
         "css": ".card {font-family: arial; font-size: 20px; text-align: center; color: black; background-color: white;}",
         "latexPre": "\\documentclass[12pt]{article}\n\\pagestyle{empty}\n\\begin{document}\n",
         "latexPost": "\\end{document}"}}
    """.trimIndent()

    /**
     * The placeholder deck id is both the map key and the "id" value, so both must carry the same
     * placeholder. Each deck's "conf": 1 refers to the options entry "1" in dconf(). Deck "1"
     * stays as the default next to the exported deck.
     */
    fun deck() = """
        {"1": {"id": 1, "name": "Default", "mod": 0, "usn": 0, "desc": "", "dyn": 0, "conf": 1, "collapsed": false,
          "browserCollapsed": false, "extendNew": 0, "extendRev": 0,
          "newToday": [0, 0], "revToday": [0, 0], "lrnToday": [0, 0], "timeToday": [0, 0]},
         "%%deck%%": {"id": %%deck%%, "name": "%%name%%", "mod": %%modDate%%, "usn": -1, "desc": "", "dyn": 0,
          "conf": 1, "collapsed": false, "browserCollapsed": false, "extendNew": 0, "extendRev": 0,
          "newToday": [0, 0], "revToday": [0, 0], "lrnToday": [0, 0], "timeToday": [0, 0]}}
    """.trimIndent()

    /**
     * The only option group, under key "1", is shared by both decks from deck(). Its id must match
     * their "conf" value.
     */
    fun dconf() = """
        {"1": {"id": 1, "name": "Default", "mod": 0, "usn": 0, "maxTaken": 60, "autoplay": true, "timer": 0,
          "replayq": true, "dyn": false,
          "new": {"bury": true, "delays": [1, 10], "initialFactor": 2500, "ints": [1, 4, 7], "order": 1,
           "perDay": 20, "separate": true},
          "rev": {"bury": true, "ease4": 1.3, "fuzz": 0.05, "ivlFct": 1, "maxIvl": 36500, "minSpace": 1, "perDay": 100},
          "lapse": {"delays": [10], "leechAction": 0, "leechFails": 8, "minInt": 1, "mult": 0}}}
    """.trimIndent()
}
