package com.torbebex.blunderbase.anki.storage

import com.a.a.a.b_2

interface DatabaseOpener {
    fun open(path: String, name: String): b_2
}
