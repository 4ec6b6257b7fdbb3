package com.torbebex.blunderbase.matchparser

class RecordReader(blob: ByteArray) {

    private var data: ByteArray = blob
    val records: MutableList<Record> = mutableListOf<Record>()
    private var recordVersion: Int = 0

    init {
        while ( data.size != 0 )
            records.add(readRecord())
    }

    private fun readRecord(): Record {
        val chunk = takeChunk()
        val recordType = chunk[RECORD_TYPE_OFFSET].toInt()
        dropChunk()

        when (recordType) {
            0 -> {
                val matchHeader = MatchHeader(chunk)
                recordVersion = matchHeader.version
                return matchHeader
            }
            1 -> return HeaderRecord(chunk, recordVersion)
            2 -> return MatchRecord(chunk, recordVersion)
            3 -> return MoveRecord(chunk, recordVersion)
            4 -> return ByteRecord(chunk)
            5 -> return OpaqueRecord(chunk)
            else -> return BlobPayload(chunk)
        }
    }

    private fun takeChunk(): ByteArray {
        return data.take( 2560 ).toByteArray()
    }
    private fun dropChunk() {
        data = data.drop( 2560 ).toByteArray()
    }

    companion object {
        const val RECORD_TYPE_OFFSET = 8
    }

}
