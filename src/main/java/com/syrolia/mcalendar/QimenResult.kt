/*
 * Result type of the native Qimen calls. qimen9Gong is lateinit, so reading it before it is
 * assigned throws UninitializedPropertyAccessException. Text fields default to empty and numbers
 * to 0.
 */
package com.syrolia.mcalendar

class QimenResult {
            var index36: Int = 0
            var bYangju: Int = 0
            var numJu: Int = 0
            var futou1Index: Int = 0
            var futou2Index: Int = 0
            var maxing: Int = 0
            lateinit var qimen9Gong: Array<Qimen9Gong>
            var futou1: String = ""
            var futou2: String = ""
            var kongwang1: String = ""
            var kongwang2: String = ""
            var kongwang1Index: Int = 0
            var kongwang2Index: Int = 0
            var zhishimen: String = ""
            var zhifu: String = ""
}
