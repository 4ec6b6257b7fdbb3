package com.torbebex.blunderbase.play

enum class DoubleType {
    NO_DOUBLE,
    DOUBLE_TAKE,
    DOUBLE_PASS;
    
    companion object {

        fun from(hasDoubled: Boolean, hasTaken: Boolean): DoubleType {
            return if (hasDoubled) {
                if (hasTaken) DOUBLE_TAKE else DOUBLE_PASS
            } else {
                NO_DOUBLE
            }
        }
    }

}
