/*
 * Holds the data for one palace of a Qimen result: text fields start empty and integer flags start
 * at 0.
 */
package com.syrolia.mcalendar

class Qimen9Gong {
    var shen: String = ""
    var xing: String = ""
    var men: String = ""
    var tianpan: String = ""
    var dipan: String = ""
    var angan: String = ""
    var yingan: String = ""
    var xingPo: Int = 0
    var menPo: Int = 0
    var rumu: Int = 0
    var tianpanRed: Int = 0
    var dipanRed: Int = 0
    var jixing: Int = 0
}
